/*
 * Wraps android.util.Log behind one static threshold that each of the five level methods checks
 * before logging.
 */
package com.torretra.dorlalix.ui.near.tool;

import android.util.Log;

public class LogUtil {
	/**
	 * A method logs only when its level is below TAG; at 5 all five levels pass, and 2 would leave
	 * only v and d.
	 */
	private static int TAG=5; 
	//是否调试语句输出的变量
	private static int verboseLevel =0;
	private static int debugLevel = 1;
	private static int infoLevel = 2;
	private static int warnLevel = 3;
	private static int errorLevel = 4;
	
	
    public static void v(String tag,String msg){
        
    	if(verboseLevel<TAG){
            Log.v(tag, msg);
        }
    }
     
    public static void d(String tag,String msg){

    	if(debugLevel<TAG){
            Log.d(tag, msg);
        }
    }
     
    public static void i(String tag,String msg){
        if(infoLevel<TAG){
           Log.i(tag, msg);
       }
    }
     
    public static void w(String tag,String msg){
       if(warnLevel<TAG){
           Log.w(tag, msg);
       }
    }
     
    public static void e(String tag,String msg){
       if(errorLevel<TAG){
           Log.e(tag, msg);
       }
    }
     
}
