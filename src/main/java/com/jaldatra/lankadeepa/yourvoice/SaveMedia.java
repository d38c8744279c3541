package com.jaldatra.lankadeepa.yourvoice;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveMedia 
{
public static final int MEDIA_TYPE_VIDEO = 2;
public static final int MEDIA_TYPE_IMAGE = 1;

                                                            /** Create a file Uri for saving an image or video */
      public static Uri getOutputMediaFileUri(int type)
      {
          // null when no file can be made, as the caller expects
          File file = getOutputMediaFile(type);
          return file == null ? null : Uri.fromFile(file);
      }

      /**
       * Create a File for saving an image or video
       */
      private static  File getOutputMediaFile(int type)
      {
          // Files go in a "Lankadeepa" folder under the shared public Pictures directory, not in
          // app-private storage.
          File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lankadeepa");
    
          // Create the storage directory if it does not exist
          if (! mediaStorageDir.exists())
          {
                if (! mediaStorageDir.mkdirs()){
                    Log.d("Lankadeepa", "failed to create directory");
                    // When the directory cannot be created, the caller receives a null File.
                    return null;
                }
          }
          
         // Create a media file name
         String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
         File mediaFile = null;      
         
         if (type == MEDIA_TYPE_IMAGE)
         {
              // The timestamp has one-second resolution, so two requests within the same second
              // get the same path.
              mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Lankadeepa_IMG_"+ timeStamp + ".jpg");
              System.out.println("Image Saved");
              
          } 
         else if(type == MEDIA_TYPE_VIDEO) 
          {
               mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Lankadeepa_VID_"+ timeStamp + ".mp4");
               System.out.println("Video Saved");
          } 
         else 
          {
               System.out.println("Media not saved");
               // Any type other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO yields null.
               return null;
          }
    return mediaFile;
    }
}
