package com.taltevo.android.plugin.accesscontrol.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class VersionDiffUtils {

	@SuppressLint("NewApi")
	
	public static void scaleX(View view, float scale){
		if(view == null)
			return;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			view.setScaleX(scale);
		}else{
			//实现该动画效果的类
			//缩放动画，所缩放的值x、y轴缩放标准统一都是scale，都不变动画，以view中心为圆心(0.5f,0.5f)
			ScaleAnimation scaleAnim = new ScaleAnimation(scale, scale, scale, scale,
					Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF ,0.5f); 
			
			scaleAnim.setDuration(0);     //动画执行时间
			//设置转化结果
			scaleAnim.setFillAfter(true);
			
			view.startAnimation(scaleAnim);
		}
	}
	
	@SuppressLint("NewApi")
	public static void scaleY(View view, float scale){
		if(view == null)
			return;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			view.setScaleY(scale);
		}else{
			//实现该动画效果的类
			//缩放动画，所缩放的值x、y轴缩放标准统一都是scale，都不变动画，以view中心为圆心(0.5f,0.5f)
			ScaleAnimation scaleAnim = new ScaleAnimation(scale, scale, scale, scale,
					Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF ,0.5f); 
			
			scaleAnim.setDuration(0);     //动画执行时间
			//设置转化结果
			scaleAnim.setFillAfter(true);
			view.startAnimation(scaleAnim);
		}
	}
	
}
