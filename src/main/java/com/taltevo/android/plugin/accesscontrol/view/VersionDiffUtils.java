/*
 * Sets a view's horizontal or vertical scale factor. On Honeycomb and later it sets the view's own
 * scale properties. On older platforms it runs a zero-length ScaleAnimation that keeps its end
 * state. Each new animation replaces the last one, so the latest X and Y factors for each view are
 * kept together and both are reapplied every time.
 */
package com.taltevo.android.plugin.accesscontrol.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.WeakHashMap;

public class VersionDiffUtils {

	/**
	 * Weak keys let a view be garbage-collected without this map holding it alive.
	 */
	private static final WeakHashMap<View, float[]> sScales = new WeakHashMap<View, float[]>();

	/**
	 * Returns the view's stored {x, y} pair, creating {1, 1} on first use so an axis not yet set
	 * stays unscaled.
	 */
	private static float[] scalesOf(View view){
		float[] s = sScales.get(view);
		if(s == null){
			s = new float[]{1f, 1f};
			sScales.put(view, s);
		}
		return s;
	}

	@SuppressLint("NewApi")
	
	public static void scaleX(View view, float scale){
		if(view == null)
			return;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			view.setScaleX(scale);
		}else{
			//实现该动画效果的类
			//缩放动画，x轴缩放为scale，y轴保持之前的值，都不变动画，以view中心为圆心(0.5f,0.5f)
			float[] s = scalesOf(view);
			s[0] = scale;
			// With the same from and to values there is no visible motion. For example, scaleX(v,
			// 2) then scaleY(v, 0.5) leaves s = {2, 0.5}, and the view is drawn twice as wide and
			// half as tall around its centre.
			ScaleAnimation scaleAnim = new ScaleAnimation(s[0], s[0], s[1], s[1],
					Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF ,0.5f); 
			
			// A duration of 0 combined with fill-after applies the scale at once and keeps it
			// afterwards.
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
			//缩放动画，y轴缩放为scale，x轴保持之前的值，都不变动画，以view中心为圆心(0.5f,0.5f)
			float[] s = scalesOf(view);
			s[1] = scale;
			ScaleAnimation scaleAnim = new ScaleAnimation(s[0], s[0], s[1], s[1],
					Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF ,0.5f); 
			
			scaleAnim.setDuration(0);     //动画执行时间
			//设置转化结果
			scaleAnim.setFillAfter(true);
			view.startAnimation(scaleAnim);
		}
	}
	
}
