/*
 * Posts, cancels and configures the app's status-bar notifications. notifcation builds an
 * auto-cancelling notification whose tap fires the given intent. It chooses sound or vibration
 * from the "sound" flag that setSound writes to the default shared preferences and getSound reads.
 */
package com.ym.lnujob.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;

public class Notify {
	 /**
	  * notificationTitle is a string resource id shown as the title, and messageString is the
	  * body; the ticker joins both with a space. Posting the same id again replaces the earlier
	  * notification.
	  */
	 public static void notifcation(int notificationId,Context context,String messageString,Intent intent ,int notificationTitle){
	 	
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);       
       
       long when = System.currentTimeMillis();
 
        CharSequence contentTitle = context.getString(notificationTitle);

        String text = contentTitle + " " + messageString;
       
        // The id is also the request code, so each id gets its own PendingIntent. With flags 0, an
        // existing one for an equal intent is reused with its old extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, 0);
      try{
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
	        
	        mNotifyBuilder.setAutoCancel(true)  //使点击后自动cancel
	        .setContentTitle(contentTitle)
	        .setContentIntent(contentIntent)
	        .setContentText(messageString)       
	        .setTicker(text)
	        .setWhen(when)
	        .setSmallIcon(R.drawable.app);
	 
	        Notification notification=mNotifyBuilder.getNotification();
	        // Sound stays off until the preference is set, since getSound defaults to false.
	        if(getSound(context))
           notification.defaults = Notification.DEFAULT_SOUND;
        else
           notification.defaults = Notification.DEFAULT_VIBRATE;
        
	    notification.ledARGB = Color.BLUE;
	    notification.ledOffMS = 0; //闪光时间，毫秒 
	    notification.ledOnMS = 1; //闪光时间，毫秒 
	     // OR-ing keeps the builder's flags, such as auto-cancel, while adding the blue LED.
	     notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	    mNotificationManager.notify(notificationId, notification);
       
      }catch(Exception e){
        	// Any failure while building or posting is logged and swallowed.
        	e.printStackTrace();
        }
    }
	 public static void cancelNotification(Context context){
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);      
	        mNotificationManager.cancelAll();
	    }
	 public static void cancelNotificationById(Context context,int notificationId){
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);      
	        mNotificationManager.cancel(notificationId);
	    }
	 static void toast(Context context, CharSequence text, int duration){
		  CustomToast.CustomActivityToast(context, "" + text, -80);
		  
	 }
	
	 
	    public static void setSound(Context context,boolean sound){ 
	     SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
         SharedPreferences.Editor editor=sp.edit();
         editor.putBoolean("sound", sound);
         // commit writes synchronously, so the next notification sees the new choice.
         editor.commit();
       }
	 public static boolean getSound(Context context){ 
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		 boolean sound=sp.getBoolean("sound", false);
		return sound;
	 }
}
