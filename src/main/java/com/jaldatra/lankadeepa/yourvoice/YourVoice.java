/*
 * Runs a form where a reader enters a name, phone, title and text, may attach a photo from the
 * gallery or the camera, and sends it in the background through
 * App_Data.jsonData.submitYourVoiceImage. onCreate binds the views, sets fonts and labels, sizes
 * the image preview and the bottom ad from App_Data.display_width, and wires every button;
 * setDrawer fills the side menu, whose clicks onItemClick routes to other screens. Images return
 * through onActivityResult, which sets attachmentFile. SubmitNews reads attachmentFile when
 * sending and clears it after a successful send. The camera flow needs the capture button to set
 * fileUri before the result arrives.
 */
package com.jaldatra.lankadeepa.yourvoice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatra.lankadeepa.Home;
import com.jaldatra.lankadeepa.R;
import com.jaldatra.lankadeepa.categories.CategoryItem;
import com.jaldatra.lankadeepa.categories.ListViewCategoriesAdapter;
import com.jaldatra.lankadeepa.categories.ShowCategories;
import com.jaldatra.lankadeepa.contact.Contact;
import com.jaldatra.lankadeepa.data.App_Data;
import com.jaldatra.lankadeepa.data.NZAReplace;
import com.jaldatra.lankadeepa.images.Images;
import com.jaldatra.lankadeepa.single.Cartoons;
import com.jaldatra.lankadeepa.video.Videos;
import com.jaldatra.lankadeepa.zodiac.Zodiac;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Calendar;

public class YourVoice extends Activity implements OnItemClickListener
{
	DrawerLayout dl;
	ListView categoriesList;
	/**
	 * Built in setDrawer and read again in onItemClick to find the clicked item, so setDrawer must
	 * run before any menu click.
	 */
	ListViewCategoriesAdapter cateoriesAdapter;
	
	TextView txt_category, txt_temp, txt_your_voice, txt_voice_error, txt_voice_status;
    ImageButton btn_menu, btn_info;
    LinearLayout ll_bottom_ad;
    WebView web_bottom_ad;
    ImageView img_post_image;
    ImageButton btn_select_image, btn_capture_image, btn_send_news, btn_suwaris_bottom, btn_adha_dhawasa_bottom;
    ImageButton btn_deyyo_saaki_bottom, btn_video_bottom, btn_camera_bottom;

    EditText edittxt_name, edittxt_phone, edittxt_title, edittxt_content;
    /**
     * Request code for the gallery chooser; it must differ from the camera code so
     * onActivityResult can tell the two results apart.
     */
    private int PICK_FROM_GALLERY = 101;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Set by the capture button just before the camera starts, and read back in onActivityResult
     * for the saved path and file name.
     */
    private Uri fileUri; // file url to store image/video
    Uri URI = null;
    /**
     * Plain file path of the attached image, or null when none is attached; SubmitNews sends an
     * empty path and random string in that case.
     */
    private String attachmentFile;
    private int columnIndex;
    /**
     * Created in SubmitNews.onPreExecute and dismissed in onPostExecute on both the success and
     * failure paths.
     */
    private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.your_voice);
		
		txt_category = (TextView)findViewById(R.id.txt_category);
		txt_temp = (TextView)findViewById(R.id.txt_temp);
		txt_your_voice = (TextView)findViewById(R.id.txt_your_voice);
		
		edittxt_name = (EditText)findViewById(R.id.edittxt_name);
		edittxt_phone = (EditText)findViewById(R.id.edittxt_phone);
		edittxt_title = (EditText)findViewById(R.id.edittxt_title);
		edittxt_content = (EditText)findViewById(R.id.edittxt_content);
		
		img_post_image = (ImageView)findViewById(R.id.img_post_image);
		
		btn_select_image = (ImageButton)findViewById(R.id.btn_select_image);
		btn_capture_image = (ImageButton)findViewById(R.id.btn_capture_image);
		btn_send_news = (ImageButton)findViewById(R.id.btn_send_news);
		
		txt_voice_error = (TextView)findViewById(R.id.txt_voice_error);
		
		dl = (DrawerLayout)findViewById(R.id.drawer_layout);
    	categoriesList = (ListView) findViewById(R.id.drawer_menu);
    	
    	btn_suwaris_bottom = (ImageButton)findViewById(R.id.btn_suwaris_bottom);
    	btn_adha_dhawasa_bottom = (ImageButton)findViewById(R.id.btn_adha_dhawasa_bottom);
    	btn_deyyo_saaki_bottom = (ImageButton)findViewById(R.id.btn_deyyo_saaki_bottom);
    	btn_video_bottom = (ImageButton)findViewById(R.id.btn_video_bottom);		
		btn_camera_bottom = (ImageButton)findViewById(R.id.btn_camera_bottom);
		txt_voice_status = (TextView)findViewById(R.id.txt_voice_status);
		
		btn_info = (ImageButton)findViewById(R.id.btn_info); 
		
		ll_bottom_ad = (LinearLayout)findViewById(R.id.ll_bottom_ad);
        web_bottom_ad = (WebView)findViewById(R.id.web_bottom_ad);
        
        //Setting the font types
        txt_category.setTypeface(App_Data.header_font);
        txt_your_voice.setTypeface(App_Data.header_font);
        edittxt_name.setTypeface(App_Data.content_font);
        edittxt_phone.setTypeface(App_Data.content_font);
        edittxt_title.setTypeface(App_Data.content_font);
        edittxt_content.setTypeface(App_Data.content_font);
        txt_voice_error.setTypeface(App_Data.content_font);
        txt_voice_status.setTypeface(App_Data.content_font);
        
        // Setting the text in the labels
        txt_category.setText(NZAReplace.replace("\u0d91\u0dc3\u0dd0\u0dab \u0db4\u0dcf\u0da8\u0d9a \u0dc4\u0dac"));
        txt_your_voice.setText(NZAReplace.replace("\u0d94\u0db6\u0dda \u0db4\u0dd4\u0dc0\u0dad\u0da7\u0dad\u0dca \u0d89\u0da9"));
        edittxt_name.setHint(NZAReplace.replace("\u0d94\u0db6\u0dda \u0db1\u0db8"));
        edittxt_phone.setHint(NZAReplace.replace("\u0daf\u0dd4\u0dbb\u0d9a\u0dae\u0db1 \u0d85\u0d82\u0d9a\u0dba"));
        
        // The preview keeps a 4:3 shape tied to screen width; on a 1080-pixel-wide screen it is
        // 432 by 324 pixels.
        img_post_image.getLayoutParams().width = (int) (App_Data.display_width*0.4);
    	img_post_image.getLayoutParams().height = (int) (App_Data.display_width*0.3);
        
        txt_temp.setText("Colombo "+ App_Data.temperature+"°C");
        
        web_bottom_ad.setWebViewClient(new MyWebViewClient());
        
        // Shows the ad either as a background image or as HTML in the WebView, never both; each
        // path sets the strip height to a tenth of the screen width, 108 pixels on a 1080-wide
        // screen.
        if(App_Data.bottom_ad_inner_image)
		{	
			// With the image flag set but no bitmap loaded, the strip keeps its layout size and
			// shows no ad image.
			if(App_Data.bottom_ad_image_inner != null)
			{
				try 
				{    		
					BitmapDrawable background = new BitmapDrawable(App_Data.bottom_ad_image_inner);
					ll_bottom_ad.setBackgroundDrawable(background);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_bottom_ad.getLayoutParams();
					params.height = (int) (App_Data.display_width*0.1);
					ll_bottom_ad.setLayoutParams(params);	        	
				}
				catch (Exception e) 
				{
					e.printStackTrace();	        	
				}
			}
		}
		else
		{
			web_bottom_ad.loadData(App_Data.bottom_ad_web_inner, "text/html", null);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)web_bottom_ad.getLayoutParams();
			params.height = (int) (App_Data.display_width*0.1);
			web_bottom_ad.setLayoutParams(params);
		}
        
        // The tap handler is attached only when an ad URL exists, so an empty or null URL leaves
        // the strip inert.
        if(App_Data.bottom_ad_url_inner != null && !App_Data.bottom_ad_url_inner.equals(""))
		{
			ll_bottom_ad.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	                String url = App_Data.bottom_ad_url_inner;
	
	                if (!url.startsWith("http://") && !url.startsWith("https://"))
	{
	                    url = "http://" + url;
	                }
	
	                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                startActivity(browserIntent);
	            }
	        });
		}
        
        btn_select_image.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				openGallery();
			}
		});
        
        btn_capture_image.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The SaveMedia code above returns null when it cannot create the
				// Pictures/Lankadeepa folder, so this URI may be null.
				fileUri = SaveMedia.getOutputMediaFileUri(SaveMedia.MEDIA_TYPE_IMAGE); 
				capture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(capture, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
		});
        
        btn_send_news.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Fields are checked in a fixed order: name, phone, title, content. Only the first
				// empty one shows its message. A field holding only spaces counts as filled,
				// because the test is equality with the empty string.
				if(edittxt_name.getText().toString().equals(""))
				{
					txt_voice_error.setText(NZAReplace.replace("\u0d9a\u0dbb\u0dd4\u0dab\u0dcf\u0d9a\u0dbb \u0d94\u0db6\u0dda \u0db1\u0db8 \u0d87\u0dad\u0dd4\u0dc5\u0dad\u0dca \u0d9a\u0dbb\u0db1\u0dca\u0db1"));					
				}
				else
				if(edittxt_phone.getText().toString().equals(""))
				{
					txt_voice_error.setText(NZAReplace.replace("\u0d9a\u0dbb\u0dd4\u0dab\u0dcf\u0d9a\u0dbb \u0d94\u0db6\u0dda \u0daf\u0dd4\u0dbb\u0d9a\u0dae\u0db1 \u0d85\u0d82\u0d9a\u0dba \u0d87\u0dad\u0dd4\u0dc5\u0dad\u0dca \u0d9a\u0dbb\u0db1\u0dca\u0db1"));
				}
				else
				if(edittxt_title.getText().toString().equals(""))
				{
					txt_voice_error.setText(NZAReplace.replace("\u0d9a\u0dbb\u0dd4\u0dab\u0dcf\u0d9a\u0dbb \u0db8\u0dcf\u0dad\u0dd8\u0d9a\u0dcf\u0dc0 \u0d87\u0dad\u0dd4\u0dc5\u0dad\u0dca \u0d9a\u0dbb\u0db1\u0dca\u0db1"));
				}
				else 
				if(edittxt_content.getText().toString().equals(""))
				{
					txt_voice_error.setText(NZAReplace.replace("\u0d9a\u0dbb\u0dd4\u0dab\u0dcf\u0d9a\u0dbb \u0db4\u0dd4\u0dc0\u0dad\u0dca \u0dc0\u0dd2\u0dc3\u0dca\u0dad\u0dbb\u0dba \u0d87\u0dad\u0dd4\u0dc5\u0dad\u0dca \u0d9a\u0dbb\u0db1\u0dca\u0db1"));
				}
				else
				{
					// The old error text is cleared before the background send starts, so a
					// failure message from onPostExecute is the only one shown.
					txt_voice_error.setText("");
					new SubmitNews().execute();
					System.out.println(attachmentFile);
				}
			}
		});
        
       setDrawer();
       
       btn_menu = (ImageButton)findViewById(R.id.btn_menu);
       btn_menu.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				if(dl.isDrawerOpen(Gravity.LEFT))
				{
					dl.closeDrawer(Gravity.LEFT);
				}
				else
				{
					dl.openDrawer(Gravity.LEFT);
				}
			}
		});
       
       btn_info.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				// Opens the contact screen without FLAG_ACTIVITY_CLEAR_TOP and closes this form,
				// so any text typed here is lost.
				Intent i = new Intent(getApplicationContext(), Contact.class);
	    		startActivity(i);
	    		finish();
			}
		});
       
       // Each bottom-bar button opens its screen with FLAG_ACTIVITY_CLEAR_TOP and then finishes
       // this activity; some also pass a "category" string extra.
       btn_video_bottom.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent category = new Intent(getApplicationContext(), Videos.class);
			    category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                
			    startActivity(category);
		    	finish();
			}
		});
		
		btn_camera_bottom.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{											   
				Intent category = new Intent(getApplicationContext(), Images.class);
			    category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(category);
		    	finish();			
			}
		});
		
		btn_suwaris_bottom.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	   			    
			    Intent category = new Intent(getApplicationContext(), Cartoons.class);
			    category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    category.putExtra("category", "5");	                
			 	startActivity(category);
		    	finish();
			}
		});
		
		btn_adha_dhawasa_bottom.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	   								
				Intent category = new Intent(getApplicationContext(), Zodiac.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category.putExtra("category", "6");	                
			   	startActivity(category);
			    finish();
			}
		});	
		
		btn_deyyo_saaki_bottom.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	   							
				Intent category = new Intent(getApplicationContext(), ShowCategories.class);
				category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				category.putExtra("category", "4");	                
			    startActivity(category);
			   	finish();
			}
        });
	}	
	/**
	 * Re-finds the list and drawer views so it also works if called apart from onCreate. It
	 * registers this activity as the item click listener and hands the same adapter to
	 * CategoryItem before binding it to the list.
	 */
	public void setDrawer()
	{
    	categoriesList = (ListView) findViewById(R.id.drawer_menu);
    	categoriesList.setOnItemClickListener(this); 	
    	dl = (DrawerLayout)findViewById(R.id.drawer_layout);		
		cateoriesAdapter = new ListViewCategoriesAdapter(this, App_Data.getDrawerItems());
		CategoryItem.setCategoriesAdapter(cateoriesAdapter);
		categoriesList.setAdapter(cateoriesAdapter);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	// Results with any other request code, or with a result other than RESULT_OK such as a
	// cancelled picker, are ignored and leave the current attachment unchanged.
	if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK) 
	{	   
        Uri selectedImage = data.getData();
        // Asks the content resolver for the DATA column to turn the picked content URI into a file
        // path; only the first row is read.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
        cursor.moveToFirst();
        columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        attachmentFile = cursor.getString(columnIndex);
           
        Log.e("Attachment Path:", "" + attachmentFile);
        // The path is turned back into a file URI just for the preview, while attachmentFile keeps
        // the plain path that SubmitNews sends.
        URI = Uri.parse("file://" + attachmentFile);
        cursor.close ();   
        img_post_image.setImageURI(URI);
	} 
	else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) 
	{
		// The orientation is read before decoding so the preview can be rotated by the same number
		// of degrees the media store reports.
		int orientation = getOrientation(data);
		
		try 
		 {
			InputStream photo = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(photo);
			photo.close();
			img_post_image.setImageBitmap(bitmap);
			img_post_image.setRotation(orientation);
			URI = fileUri;			
			attachmentFile = fileUri.toString().substring(7);			
			String imagename = fileUri.toString().substring(fileUri.toString().lastIndexOf("/"));
			System.out.println(imagename);
		 
			storeImage(bitmap, imagename, orientation);
		 }
		 catch (Exception e) 
		 {
			e.printStackTrace();
		} 
	} 
	}
	/**
	 * Writes the bitmap to Pictures/Lankadeepa under the given name and returns true only if
	 * compressing and closing the stream finished without an exception. The orientation argument
	 * is not used in the body.
	 */
	private boolean storeImage(Bitmap imageData, String filename, int orientation)
	{
		String storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Lankadeepa";

		File sdImageStorageDir = new File(storagePath);
		// The result of mkdirs is not checked; if the folder cannot be made, the stream
		// constructor throws and the method returns false.
		sdImageStorageDir.mkdirs();
		boolean saved = false;
		try
		{
			// No separator is added here, so the filename must begin with "/" as the one built in
			// onActivityResult does.
			String filePath = sdImageStorageDir.toString() + filename;
			FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			saved = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return saved;
	}
	/**
	 * Returns the ORIENTATION column of the first row for the image, in degrees, or 0 when the
	 * query gives no cursor.
	 */
	private int getOrientation(Intent data)
	{
		int orientation = 0;
		Uri imageUri = data.getData();
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
		Cursor cursor = getContentResolver().query(imageUri, columns, null, null, null);
		if(cursor != null)
		{
			cursor.moveToFirst();
			int orientationColumnIndex = cursor.getColumnIndex(columns[1]);
			orientation = cursor.getInt(orientationColumnIndex);
			cursor.close();
		}	
		return orientation;
	}
	public void openGallery()
	{
		Intent intent = new Intent();       
		intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    // Goes through a chooser so the user picks which app supplies the image; its result comes
	    // back under PICK_FROM_GALLERY.
	    intent.putExtra("return-data", true);
	    startActivityForResult(Intent.createChooser(intent,"Complete action using"), PICK_FROM_GALLERY);	     
	}
	/**
	 * Returns size random characters from a 62-symbol alphabet followed by the 32-character MD5
	 * hex of the current timestamp, so size 10 gives 42 characters.
	 */
	public String generateRandomString(int size) throws Exception 
	{       
		StringBuffer randStr = new StringBuffer();
        String rand = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        int len=rand.length();
        
        for(int i=0; i<size; i++)
        {
        	// Math.random is below 1, so dbl lies in [0, 62) and the int cast always gives a valid
        	// index from 0 to 61.
        	double dbl = Math.random() * len;
        	
        	randStr.append(rand.charAt((int) dbl));
        }
        
        Timestamp currentTimestamp = new Timestamp(Calendar.getInstance().getTime().getTime());
        String ts = getMD5(currentTimestamp.toString());
        return randStr.toString() + ts;
    }
	public static String getMD5(String input)
	{
		try 
	    {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] messageDigest = md.digest(input.getBytes());
	        // Signum 1 makes the 16 digest bytes read as a non-negative number, so the hex text
	        // never has a minus sign; a leading zero byte shortens it, which the loop below pads
	        // back.
	        BigInteger number = new BigInteger(1,messageDigest);
	        String hashtext = number.toString(16);
	        // Now we need to zero pad it if you actually want the full 32 chars.
	        
	        while (hashtext.length() < 32)
	        {
	            hashtext = "0" + hashtext;
	        }
	        
	        return hashtext;
	    } 
	    catch (NoSuchAlgorithmException e)
	    {
	        // MD5 is a standard Java digest, so the exception is only rethrown unchecked rather
	        // than declared by callers.
	        throw new RuntimeException(e);
	    }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		CategoryItem citem = (CategoryItem)cateoriesAdapter.getItem(position);
		
		// Home is started without finishing this screen and with App_Data.starting cleared; every
		// other item finishes this activity after starting its target.
		if(citem.getCategoryID().equals("0"))
		{
			App_Data.starting = false;
			Intent intent = new Intent(this, Home.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
		}
		else if(citem.getCategoryID().equals("5"))
		{
			Intent intent = new Intent(this, Cartoons.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    	finish();
		}	
		else if(citem.getCategoryID().equals("6"))
		{
			Intent intent = new Intent(this, Zodiac.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    	finish();
		}
		else
	    {
			// Any ID other than "0", "5" or "6" is passed through as the "category" extra to the
			// shared category screen.
			Intent category = new Intent(getApplicationContext(), ShowCategories.class);
			category.putExtra("category", citem.getCategoryID());
			category.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(category);
			finish();
	    }
	}

	/**
	 * Setting a client makes the WebView open ad links itself instead of passing them to an
	 * outside browser; the override only defers to the default.
	 */
	class MyWebViewClient extends WebViewClient
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        return super.shouldOverrideUrlLoading(view, url);
	    }
	}
	/**
	 * Runs the send off the UI thread, showing a blocking progress dialog before and resetting or
	 * reporting in onPostExecute after.
	 */
	class SubmitNews extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(YourVoice.this);
			pDialog.setMessage("Sending News. Please wait...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot leave the form mid-send and the dialog stays
			// until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... args)
		{
			// Any exception is printed and null returned; onPostExecute then keeps the form.
			try 
	        {	
				// Built on every run, but sent only with an attachment, next to the image path.
				String randString = generateRandomString(10);
				
				if(attachmentFile == null)
				{
					System.out.println(App_Data.jsonData.submitYourVoiceImage(edittxt_name.getText().toString(), edittxt_phone.getText().toString(), edittxt_title.getText().toString(), edittxt_content.getText().toString(), "", ""));
				}
				else
				{
					System.out.println(App_Data.jsonData.submitYourVoiceImage(edittxt_name.getText().toString(), edittxt_phone.getText().toString(), edittxt_title.getText().toString(), edittxt_content.getText().toString(), attachmentFile, randString));	
				}				
			} 
	        catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			// The empty string marks success for onPostExecute; the server's reply is only
			// printed, not checked.
			return "";
		}	
		protected void onPostExecute(String result)
		{	
			// null: the send failed, so the form stays as it is and the error text says so
			if (result == null)
			{
				txt_voice_error.setText("Could not send the news. Please try again.");
				pDialog.dismiss();
				return;
			}
			// Clears all four fields, the attachment and the preview so the next submission starts
			// empty, then shows the thank-you status line.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					txt_voice_error.setText("");
					edittxt_name.setText("");
					edittxt_phone.setText("");
					edittxt_title.setText("");
					edittxt_content.setText("");
					// the sent photo goes with this item only
					attachmentFile = null;
					img_post_image.setImageResource(R.drawable.image_placeholder);
					txt_voice_status.setText(NZAReplace.replace("\u0dc3\u0dca\u0dad\u0dd6\u0dad\u0dd2\u0dba\u0dd2. \u0d94\u0db6\u0d9c\u0dda \u0dbd\u0dd2\u0db4\u0dd2\u0dba \u0dbd\u0d82\u0d9a\u0dcf\u0daf\u0dd3\u0db4 \u0d9a\u0dbb\u0dca\u0dad\u0dd8 \u0db8\u0dab\u0dca\u0da9\u0dbd\u0dba \u0dc0\u0dd9\u0dad \u0dba\u0ddc\u0db8\u0dd4\u0d9a\u0dbb \u0d87\u0dad."));
				}
			});	
           	pDialog.dismiss();
		}
	}
}
