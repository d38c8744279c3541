/*
 * Shows the splash layout with no title bar. After 1000 ms it starts a background thread that
 * checks App_Data.loading every two seconds and closes the activity once the flag is false. The
 * back key is ignored, so only that polling thread ends the screen.
 */
package com.jaldatra.lankadeepa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jaldatra.lankadeepa.data.App_Data;

public class Splash  extends Activity{
	
	private final int SPLASH_DISPLAY_LENGHT=1000;
	
	@Override
	public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.splash);
	        
	        new Handler().postDelayed(new Runnable(){
	        	
	        	public void run(){
	        		// wait on a background thread until loading has finished
	        		Thread delayActivityThread = new Thread(new Runnable(){
	        			public void run(){
	        				while(App_Data.loading == true){
	        					try{
	        						// Each pass sleeps 2000 ms, so the splash can stay up to two
	        						// seconds after loading clears, and at least 1000 ms in all.
	        						Thread.sleep(2000);
	        					}
	        					catch(Exception e){
	        						e.printStackTrace();
	        					}
	        				}
	        					
	        				finish();
	        				
	        			}
	        		});
	        		delayActivityThread.start();
	        		
	        	}
	        }, SPLASH_DISPLAY_LENGHT);
	 }
	 
	 @Override
	    public void onBackPressed() {
	     //do nothing
	    }
}
