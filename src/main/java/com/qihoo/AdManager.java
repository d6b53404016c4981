/*
 * Sets up several ad SDKs and an analytics key for one Activity, then shows each kind of ad on
 * demand. The constructor starts the ad union SDK, records the screen size and passes a key to the
 * analytics config. The key is read from an asset: makeStr builds the asset name, getSer_31 opens
 * the file, inputStream2String_31 drops its first 30 lines, and ErToStr turns the rest, groups of
 * binary digits split by "NUL", into characters. The other public methods show a banner, an
 * interstitial or the app list, each on its own call.
 */
package com.qihoo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appx.BDBannerAd;
import com.baidu.ops.appunion.sdk.AppUnionSDK;
import com.baidu.ops.appunion.sdk.InterstitialAdListener;
import com.baidu.ops.appunion.sdk.banner.BaiduBanner;
import com.baidu.ops.appunion.sdk.banner.BannerType;
import com.umeng.analytics.AnalyticsConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AdManager {

	/**
	 * Must be an Activity, because both the constructor and banner cast it to one.
	 */
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private String appKey;
	private String bannerConfig1;
	private String bannerConfig2;
	/**
	 * Static, so the banner built by appxgao is shared by every AdManager and is replaced on each
	 * call.
	 */
	private static BDBannerAd bannerAdView;
	
	public AdManager(Context context)
	{
		this.context=context;
		
		//百青藤
		AppUnionSDK.getInstance(context).initSdk();
		//获取屏幕尺寸
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
    	// These are pixel sizes; banner later sizes its image banner to half of screenWidth.
    	screenWidth = mDisplay.getWidth();
    	screenHeight = mDisplay.getHeight();
    	
		/*umeng*/
		appKey=getStrings31("pink_myu");
		Log.i("WEI",appKey);
		// The decoded key goes to the analytics config, and getU returns the same string later.
		AnalyticsConfig.setAppkey(appKey);
	}

	/**
	 * appx广告中高级
	 * */
	public void appxgao(Activity activity) {
		// 从Assets中加载媒体id配置
		try {
			// Assets s1 and s2 are each read whole as strings. If either read fails, the exception
			// is printed and that field keeps its earlier value, which is null on a first call,
			// when BDBannerAd is built below.
			InputStream isBanner1 = context.getAssets().open("s1");
			if (isBanner1 != null) {
				try {
					bannerConfig1 = InputStreamTOString(isBanner1);
				} finally {
					isBanner1.close();
				}
			}
			InputStream isBanner2 = context.getAssets().open("s2");
			if (isBanner2 != null) {
				try {
					bannerConfig2 = InputStreamTOString(isBanner2);
				} finally {
					isBanner2.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 创建广告源
		bannerAdView = new BDBannerAd(activity, bannerConfig1, bannerConfig2);
		// 设置展示的banner尺寸
		bannerAdView.setAdSize(0);
		// -2 is WRAP_CONTENT, so the banner takes its own size in both directions.
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(-2, -2);
		activity.addContentView(bannerAdView, lytp);
	}
	
	
	/**
	* 插屏广告
	* */
	public void chapin()
	{
		
		// This first load has empty callbacks and only starts loading; the readiness check below
		// decides whether to show an ad now.
		AppUnionSDK.getInstance(context).loadInterstitialAd(context,
				new InterstitialAdListener() {

					@Override
					public void onAdReady() {

					}

					@Override
					public void onAdPresent() {

					}

					@Override
					public void onAdFailed(String arg0) {

					}

					@Override
					public void onAdDismissed() {

					}
				}, false);

		// 插屏广告已就绪则直接展示
		if (AppUnionSDK.getInstance(context).isInterstitialAdReady()) {
			AppUnionSDK.getInstance(context).showInterstitialAd();
			// Returning here skips the second load, so a ready ad is shown once for this call.
			return;
		}

		// 未就绪时重新加载，加载完成后展示
		AppUnionSDK.getInstance(context).loadInterstitialAd(context,
				new InterstitialAdListener() {

					@Override
					public void onAdReady() {
						// Shows the ad as soon as this second load finishes; a failure does
						// nothing.
						AppUnionSDK.getInstance(context).showInterstitialAd();
					}

					@Override
					public void onAdPresent() {

					}

					@Override
					public void onAdFailed(String arg0) {

					}

					@Override
					public void onAdDismissed() {

					}
				}, false);

	
	
	}
	
	/**
	 * 打开游奖
	 * */
	public void openWall()
	{
		AppUnionSDK.getInstance(context).showAppList();
	}
	
	/*
	 * 横幅广告
	 * */
	BaiduBanner mBaiduBanner_Image;
	BaiduBanner mBaiduBanner_Image_Text;
	public void banner(Activity act)
	{

		// A new image banner is made only when none exists yet or the last one is GONE, so a
		// visible banner is kept and not added twice.
		if (mBaiduBanner_Image == null
				|| mBaiduBanner_Image.getVisibility() == View.GONE) {
			if (mBaiduBanner_Image_Text != null) {

				// Hides any image-and-text banner before the image banner takes the bottom slot.
				mBaiduBanner_Image_Text.setVisibility(View.GONE);
			}

			// Half the measured width: for example, a 720 px screen gives a 360 px banner, centred
			// at the bottom.
			FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(screenWidth/2, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			lytp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

 

			mBaiduBanner_Image = new BaiduBanner(context);
 

			mBaiduBanner_Image.setBannerType(BannerType.IMAGE_ONLY);
 
			
			((Activity) context).addContentView(mBaiduBanner_Image, lytp);
		}

	
		      
	}
	
	 /**
	  * Returns the analytics key read in the constructor.
	  */
	 public String getU()
	 {
		 return appKey;
	 }
	 
	 /**
		 * 把输入流的内容写到字符串里
		 */
		public static String InputStreamTOString(InputStream in) throws Exception
		{

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[4096];
			int count = -1;
			// Reads in 4096-byte chunks until read returns -1 at end of stream.
			while ((count = in.read(data, 0, 4096)) != -1)
				outStream.write(data, 0, count);

			data = null;
			// ISO-8859-1 maps each byte to exactly one char, so the char values keep the byte
			// values.
			return new String(outStream.toByteArray(), "ISO-8859-1");
		}
	 
	 
	 public String makeStr(String str)
		{

			// The asset name is a fixed prefix (character codes turned into text by IntForU), then
			// str, then a fixed suffix.
			String mystr = IntForU(new int[]
			{ 100, 105, 97 }) + IntForU(new int[]
			{ 110, 106, 105, 110, 95 }) + IntForU(new int[]
			{ 105, 110, 100, 105, 99 }) + IntForU(new int[]
			{ 97, 116, 111, 114, 95 });

			mystr += str + IntForU(new int[]
			{ 46, 112, 110, 103 });

			return mystr;
		}

	  
	    /**
	     * Reads a run of '0'/'1' digits as a binary number, with the last digit worth 1. For
	     * "101", temp is [1,0,1] and sum = 1 + 0 + 4 = 5.
	     */
	    private char BinstrToChar(String binStr) 
	    { 
	        int[] temp=BinstrToIntArray(binStr); 
	        int sum=0; 
	        for(int i=0; i<temp.length;i++)
	        { 
	            sum +=temp[temp.length-1-i]<<i; 
	        } 
	        return (char)sum; 
	    } 
	      
	    /**
	     * Each "NUL"-separated group becomes one character, so n groups give n characters.
	     */
	    private String ErToStr(String binStr) 
	    { 
	        String[] tempStr =ErToErArray(binStr); 

	        char[] tempChar =new char[tempStr.length]; 
	        for(int i=0; i<tempStr.length;i++)
	        { 
	            tempChar[i]=BinstrToChar(tempStr[i]); 
	        } 

	        return String.valueOf(tempChar); 
	    } 
	      
	    private String[] ErToErArray(String str) 
	    { 
	        String[] strs =str.split("NUL"); 
	        return strs; 
	    } 
	    
	    private int[] BinstrToIntArray(String binStr) 
	    { 
	        char[] temp=binStr.toCharArray(); 
	        int[] result=new int[temp.length]; 
	        for(int i=0; i<temp.length;i++)
	        { 
	            // Subtracting 48, the code of '0', turns the digits '0' and '1' into 0 and 1.
	            result[i]=temp[i]-48; 
	        } 
	        return result; 
	    } 
	    
	  //iid 字串处理
	    
 	    public String getStrings31(String str)
	    {
	    	return ErToStr(getSer_31(makeStr(str)));
	    }
	    
	    public String getSer_31(String str)
	    {
	    	InputStream getFile = null;
	    	try {
	    		getFile = context.getAssets().open(str);
	    		
			} catch (IOException e) {
				Log.i("WEI","getSet Exception");
				e.printStackTrace();
			}
	    	
	    	return inputStream2String_31(getFile);
			
	    }
	    
	    
	    //把字符码数组转成字符串
	    public String IntForU(int[] chs)
	    {
	    	String str = "";
	    	for (int i = 0; i < chs.length; i++)
			{
	    		// Codes of 255 and above are dropped rather than cut down, so the result can be
	    		// shorter than chs.
	    		if(chs[i] < 255)
	    		{
	    			str += String.valueOf((char) (chs[i]));
	    		}
			}
	    	return str;
	    }
	    
	    
	    //跳过前30行后读取剩余内容
	    private String inputStream2String_31(InputStream is) 
		{
			// The asset text is decoded as GB2312.
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(is, "GB2312"));
			} catch (UnsupportedEncodingException e1) {
			
				e1.printStackTrace();
			}
			
			StringBuffer buffer = new StringBuffer();
			
			// The first 30 lines are read and thrown away; only the lines after them hold the
			// data.
			for(int i = 0;i < 30; i++)
			{
				try {
				 
				   in.readLine();

			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			
			
			String line = "";
			try
			{
				while ((line = in.readLine()) != null) 
				{
					// Lines are joined with no separator, so line breaks in the asset never reach
					// ErToStr.
					buffer.append(line);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return buffer.toString();

		}
}
