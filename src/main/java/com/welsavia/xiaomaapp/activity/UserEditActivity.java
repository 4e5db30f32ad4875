/*
 * Shows the signed-in user's profile (name, sex, phone, head picture) from the user info held by
 * the application object, opens the editing screens for each row, and replaces the head picture.
 * Tapping the picture opens a popup offering camera or gallery. A camera shot is written to a new
 * UUID-named file under PHOTO_DIR, and that path is kept in mCurrentPhotoFile, including across
 * activity recreation. onActivityResult shrinks, crops and rounds the chosen image, saves it,
 * shows it and uploads it through saveHeadPic. The upload reply comes back through mHandler to
 * setDate, which stores the new image URL and refreshes the head picture in FragmentFour.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.fragments.FragmentFour;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.myviews.SelectPicPopupWindow;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.PictureManageUtil;
import com.welsavia.xiaomaapp.tools.SdCardTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class UserEditActivity extends Activity implements OnClickListener{
	/**
	 * Popup with the take-photo and pick-photo buttons; a new one is built on each tap of the head
	 * picture, and itemsOnClick dismisses it before acting.
	 */
	SelectPicPopupWindow menuWindow;
	XiaoMaApplication xmApp;
	TextView name,sex,phone;
	ImageView headPic;
private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
	/**
	 * Folder for camera output under the SD card home path; onCreate creates it if it is missing.
	 */
	private final File PHOTO_DIR = new File(SdCardTool.getSDHomePath()
			+ File.separator + "thtakephoto");
	/**
	 * File the camera was told to write into; doTakePhoto sets it before launching the camera, and
	 * onActivityResult reads it back.
	 */
	File mCurrentPhotoFile;
	/**
	 * Request code for the camera; the gallery pick is sent with the literal code 2, and
	 * onActivityResult switches on both values.
	 */
	private final int CAMERA_WITH_DATA=3023;
	private final int PHOTO_PICKED_WITH_DATA=3021;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		// Create the folder before any capture so the camera has somewhere to write its file.
		if(!PHOTO_DIR.exists()||!PHOTO_DIR.isDirectory()){
			PHOTO_DIR.mkdirs();
		}
		options = ImgDealTool.getHeadImage();
		xmApp=(XiaoMaApplication) getApplication();
		// If the activity was recreated while the camera was open, restore the pending file path
		// saved under "photo"; without it the CAMERA_WITH_DATA branch would have no file to read.
		if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("photo"));
		}
		// Must run after setContentView, since it looks up views in that layout.
		InItObj();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a pending camera file is saved; with no capture in progress nothing is written.
		if (mCurrentPhotoFile != null) {
			outState.putString("photo", mCurrentPhotoFile.getAbsolutePath());
		}
	}
	/**
	 * Binds the views, makes this activity the click listener for the back button, the head
	 * picture and the change rows, and loads the current head image URL into headPic through the
	 * shared ImageLoader.
	 */
	public void InItObj(){
		ImageButton backBtn=(ImageButton)findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		headPic=(ImageView)findViewById(R.id.headpic);
		headPic.setOnClickListener(this);
		name=(TextView)findViewById(R.id.name);
		sex=(TextView)findViewById(R.id.sex);
		phone=(TextView)findViewById(R.id.phone);
		LinearLayout changeName=(LinearLayout)findViewById(R.id.changename);
		LinearLayout changeSex=(LinearLayout)findViewById(R.id.changesex);
		LinearLayout changePhone=(LinearLayout)findViewById(R.id.changephone);
		LinearLayout changePd=(LinearLayout)findViewById(R.id.changepd);
		LinearLayout changeAddress=(LinearLayout)findViewById(R.id.changeaddress);
		
		changeName.setOnClickListener(this);
		changeSex.setOnClickListener(this);
		changePhone.setOnClickListener(this);
		changePd.setOnClickListener(this);
		changeAddress.setOnClickListener(this);
		
		imageLoader.displayImage(xmApp.getuMsgInfo().getImges(), headPic, options);

	}
	/**
	 * Runs each time the screen becomes visible, so values changed on the name or sex screens show
	 * on return.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		name.setText(xmApp.getuMsgInfo().getName());
		String sexTag=xmApp.getuMsgInfo().getSex();
		// Sex is stored as a code: "0" shows 保密 (kept private), "1" shows 男 (male) and "2" shows 女
		// (female); any other value leaves the previous text.
		if(sexTag.equals("0")){
			sex.setText("保密");
		}else if(sexTag.equals("1")){
			sex.setText("男");
		}else if(sexTag.equals("2")){
			sex.setText("女");
		}
		phone.setText(xmApp.getuMsgInfo().getMobile_phone());
	}
	@Override
	public void onClick(View v) {
		// One Intent serves every branch; only the navigation branches fill and start it.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
			
		case R.id.changeaddress:
			i.setClass(this, AddressActivity.class);
			startActivity(i);
			break;
			
		// The popup is anchored at the bottom centre of the root layout alllayout.
		case R.id.headpic:
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) this.findViewById(R.id.alllayout), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;

		case R.id.changename:
			i.setClass(this,ChangeNameActivity.class);
			i.putExtra("name", xmApp.getuMsgInfo().getName());
			startActivity(i);
			break;
			
		case R.id.changesex:
			i.setClass(this, ChangeSexActivity.class);
			i.putExtra("sex", xmApp.getuMsgInfo().getSex());
			startActivity(i);
			break;
			
		case R.id.changepd:
			i.setClass(this, ChangePdActivity.class);
			startActivity(i);
			break;
			
		default:
			break;
		}
	}
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera writes to external storage, so capture is offered only when that
				// storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 判断这张卡可用状态
					doTakePhoto();
					}
				break;
			case R.id.btn_pick_photo:
				// Asks any gallery app for an image from external media; the result arrives in
				// onActivityResult with code 2.
				Intent intenti = new Intent(Intent.ACTION_PICK);
				intenti.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				UserEditActivity.this.startActivityForResult(intenti, 2);
				break;
			default:
				break;
			}
		}
	};

	// 拍照
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用随机UUID给取得的图片命名
	 */
	public String getPhotoFileName() {
		// Gives a name of the form "<random uuid>.jpg".
		UUID uuid = UUID.randomUUID();
		return uuid + ".jpg";
	}

	/**
	 * 调用相机
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT set, the camera saves the full image to this file rather than
		// returning it in the result Intent, which is why the camera branch reads
		// mCurrentPhotoFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap;
		Log.d("www", "onActivityResult"+resultCode);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				ContentResolver resolver = getContentResolver();
				 bitmap=null;
				try {
					// Decodes the picked image from its content URI; a read error is printed and
					// leaves bitmap null, which ends this branch below.
					bitmap = MediaStore.Images.Media.getBitmap(resolver, data.getData());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					break;
				}
				// Order matters: compress first so the crop and rounding work on a small bitmap,
				// then save the result as "demopic" and upload that file.
				Bitmap smallBitmap = ImgDealTool.comp(bitmap);
				 bitmap = ImgDealTool.getRoundedCornerBitmap(ImgDealTool.ImageCrop(smallBitmap));
				 String headUrl =ImgDealTool.saveMyBitmap("demopic",bitmap);

					// A transparent background keeps anything from showing behind the rounded
					// corners.
					headPic.setBackgroundResource(R.drawable.transparent);
					headPic.setImageBitmap(bitmap);
				try {
					saveHeadPic(headUrl);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
				
			case CAMERA_WITH_DATA:// 拍摄图片
				
				 bitmap = PictureManageUtil.getCompressBm(mCurrentPhotoFile.getAbsolutePath());

					// Camera images can be stored sideways, so the orientation read from the file
					// is applied before cropping.
					int rotate = PictureManageUtil.getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
					bitmap = ImgDealTool.rotateBitmap(bitmap, rotate);
					 bitmap = ImgDealTool.getRoundedCornerBitmap(ImgDealTool.ImageCrop(bitmap));

					headUrl =ImgDealTool.saveMyBitmap("demopic",bitmap);
					headPic.setBackgroundResource(R.drawable.transparent);
					headPic.setImageBitmap(bitmap);
					try {
						saveHeadPic(headUrl);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
		}
	}
	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes with a sample
	 * size equal to the larger ceiling ratio. For example, 1000x500 with a target of 400x400 gives
	 * ratios 3 and 2, so inSampleSize is 3, which the decoder may round down to a power of two. An
	 * image no larger than the target keeps sample size 1.
	 */
	public Bitmap compressBySize(String pathName, int targetWidth, int targetHeight) {  
	    BitmapFactory.Options opts = new BitmapFactory.Options();  
	    opts.inJustDecodeBounds = true;// 不去解析真实地址，只获取优图尺寸  
	    BitmapFactory.decodeFile(pathName, opts);  

	    // 宽，高设，  
	    float imgWidth  = opts.outWidth;  
	    float imgHeight = opts.outHeight;  

	    int widthRatio  = (int) Math.ceil(imgWidth / targetWidth);  
	    int heightRatio = (int) Math.ceil(imgHeight / targetHeight);  

	    opts.inSampleSize = 1;  
	    if (widthRatio > 1 || heightRatio > 1) {  
	        if (widthRatio > heightRatio) {  
	            opts.inSampleSize = widthRatio;  
	        }else {  
	            opts.inSampleSize = heightRatio;  
	        }  
	    }  
	    //设置好缩放比例后，加载图片进内容；  
	    opts.inJustDecodeBounds = false;  
	     
	    return BitmapFactory.decodeFile(pathName, opts);  
	}    
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there. Code 200 is the success code passed to BaseDatePostThread, with
	 * the reply in the "result" entry of the message data. Code 201 is not handled.
	 */
	Handler mHandler;
	{
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					String result = msg.getData().getString("result");
					try {
						setDate(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Posts the user's phone number and the saved image file as "message_img". A loading dialog is
	 * passed to the post thread, and the reply is delivered to mHandler as code 200 or 201.
	 * FileNotFoundException comes from adding the File to the params.
	 */
	public void saveHeadPic(String headUrl) throws FileNotFoundException{
		String sendUrl="http://api.campus-shop.example/app/?url=/user/upimges";
		AjaxParams sendParams=new AjaxParams();
		sendParams.put("mobile_phone", xmApp.getuMsgInfo().getMobile_phone());
		sendParams.put("message_img", new File(headUrl));
		Log.d("uuu", "mobile_phone="+xmApp.getuMsgInfo().getMobile_phone());
		
		LoadDialogDao dial=new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread=new BaseDatePostThread(this,mHandler,dial,sendParams,200,201);
		sendThread.thread(sendUrl);
	}
	public void setDate(String result)throws JSONException{

		// The reply carries a "status" object; "succeed" equal to "1" means success, and
		// "error_desc" otherwise holds the message to show.
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			// The new image URL is read from "imags" inside "data" and stored in the shared user
			// info. The head shown in FragmentFour is then refreshed through its static instance,
			// which must already be set.
			String imgUrl=JsonDealTool.getOnedata(JsonDealTool.getOnedata(result, "data"), "imags");
			xmApp.getuMsgInfo().setImges(imgUrl);
			FragmentFour.instance.refreshHead();
		}else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"),Toast.LENGTH_SHORT).show();
		}
	
		
	}
}
