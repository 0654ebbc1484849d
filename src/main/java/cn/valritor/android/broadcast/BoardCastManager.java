/*
 * Keeps a Context given at construction, with an IntentFilter field that stays null.
 */
package cn.valritor.android.broadcast;

import android.content.Context;
import android.content.IntentFilter;

public class BoardCastManager {
	
	private IntentFilter filter;
	private Context context;
	
	public BoardCastManager(Context context){
		this.context = context;
	}
	
	public void regiter(){
		if(filter == null){
					
		}
	}

}
