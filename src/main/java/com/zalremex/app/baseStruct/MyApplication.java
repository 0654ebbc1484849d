/*
 * Keeps one process-wide reference to the application object and a stack of activities that
 * screens push and pop, so other code can reach the top activity or finish activities. The
 * constructor stores the instance, but the stack is created only in onCreate, so push, pop, top
 * and finish calls made before then would hit a null field.
 */
package com.zalremex.app.baseStruct;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

public class MyApplication extends Application
{
	//整个应用程序退出
	private boolean m_terminated;
	
	private ActivityStack activityStack = null;	
	
	public final int zeroValue = 0;
	
	private static MyApplication instance;
	public MyApplication()
	{
		this.instance = this;
	}
	
	public static MyApplication getInstance()
	{
		return instance;
	}

	/**
	 * A null argument falls back to the stored instance; any other value is cast, which throws
	 * ClassCastException if it is not a MyApplication.
	 */
	public static MyApplication fromApplication(Application app)
	{
		if (app == null)
		{
			return instance;
		}
		else
		{
			return (MyApplication)app;
		}
	}
	
	public void pushActivity(Activity activity)
	{
		this.activityStack.push(activity);
	}
	
	public void popActivity(Activity activity)
	{
		this.activityStack.pop(activity);
	}
	
	public Activity getTopActivity()
	{
		return this.activityStack.currentActivity();
	}
	
	public void finishActivity(Class cls)
	{
		this.activityStack.finishAll(cls);
		// Finishing through here also marks the whole application as terminated, the same flag
		// onTerminate sets.
		setTerminated();
	}
	
	public boolean ready = true;
	@Override
    public void onCreate()
    {
		super.onCreate();
        
        this.activityStack = new ActivityStack();
       }
	

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }
 
    @Override
    public void onTerminate()
    {
        super.onTerminate();
        setTerminated();
    }

    private void setTerminated() {
        if (!m_terminated) {
            m_terminated = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }  
}
