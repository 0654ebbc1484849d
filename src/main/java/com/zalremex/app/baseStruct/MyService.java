/*
 * Abstract service base that keeps its own record of the broadcast receivers registered through
 * it, so each receiver is registered with the platform at most once and unregister calls for
 * receivers it does not track are ignored. The list and the hashtable hold the same entries and
 * are created together on the first register call; unregister checks the map for null because it
 * can run before either exists.
 */
package com.zalremex.app.baseStruct;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class MyService extends Service
{
	public class ServiceBinder extends Binder
	{
		
	}
	
	private final boolean enabled = false;
	private class ReceiverEntry
	{
		BroadcastReceiver receiver;
		boolean registered;
	}
	
	/**
	 * Both collections are filled and emptied together: the map gives lookup by receiver and the
	 * list keeps registration order.
	 */
	private ArrayList<ReceiverEntry> receivers;
	private Hashtable<BroadcastReceiver, ReceiverEntry> receiverMap;
	private ServiceBinder binder = new ServiceBinder();
	
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		Intent ret = null;
		if(receivers == null)
		{
			receivers = new ArrayList<ReceiverEntry>();
			receiverMap = new Hashtable<BroadcastReceiver, MyService.ReceiverEntry>();
		}
		
		// A null or already tracked receiver is skipped, and the method then returns null instead
		// of the sticky intent the platform call would give.
		if(receiver != null && !receiverMap.containsKey(receiver))
		{
			ret = super.registerReceiver(receiver, filter);
			ReceiverEntry e = new ReceiverEntry();
			e.receiver = receiver;
			e.registered = false;
			receivers.add(e);
			receiverMap.put(receiver, e);
		}
		
		return ret;
	}
	
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler)
	{
		Intent ret = null;
		if(receivers == null)
		{
			receivers = new ArrayList<ReceiverEntry>();
			receiverMap = new Hashtable<BroadcastReceiver, MyService.ReceiverEntry>();
		}
		
		if(receiver != null && !receiverMap.containsKey(receiver))
		{
			ret = super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
			ReceiverEntry e = new ReceiverEntry();
			e.receiver = receiver;
			e.registered = false;
			receivers.add(e);
			receiverMap.put(receiver, e);
		}
		
		return ret;
	}
	
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		if(receiver != null && receiverMap != null && receiverMap.containsKey(receiver))
		{
			ReceiverEntry entry = receiverMap.remove(receiver);
			receivers.remove(entry);
			super.unregisterReceiver(receiver);
		}
	}
}
