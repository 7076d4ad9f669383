/*
 * Shows one route plan as a list row. bindTransit, bindDrive or bindWalk fill the title and
 * summary from a Baidu route result, while bind fills them from given strings and picks one of
 * five colour styles by position. The set*Tag and setStopFlag methods reveal extra markers after
 * binding, and collect-button taps go to the ClickListener given to setListener. Child views and
 * colour fields are only assigned by the TransferPlanItemView_ subclass, so its layout must be
 * inflated before any bind or set method runs.
 */
package com.dratatix.dl.zhidabus.ui.itemview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.dl.zhidabus.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.item_transfer_plan)
public class TransferPlanItemView extends FrameLayout {
	

	@ViewById
	View line;
	@ViewById
	ImageButton collectBtn;

	@ViewById
	TextView planName;
	
	@ViewById
	TextView planDesc;
	
	@ViewById
	LinearLayout tagLayout;
	
	@ViewById
	RelativeLayout item;
	
	@ViewById
	RelativeLayout layout1;

	@ViewById
	RelativeLayout layout2;
	
	@ViewById
	TextView timeTag;
	
	@ViewById
	TextView stationTag;
	
	@ViewById
	TextView walkTag;
	
	@ViewById
	TextView stopFlag;
	
	/**
	 * Five text colours and five divider colours, one pair per style that bind picks by position
	 * modulo 5.
	 */
	@ColorRes(R.color.transfer_txt_1)
	int txt1;
	
	@ColorRes(R.color.transfer_txt_2)
	int txt2;
	
	@ColorRes(R.color.transfer_txt_3)
	int txt3;
	
	@ColorRes(R.color.transfer_txt_4)
	int txt4;
	
	@ColorRes(R.color.transfer_txt_5)
	int txt5;
	
	@ColorRes(R.color.transfer_line_1)
	int lineColor1;
	
	@ColorRes(R.color.transfer_line_2)
	int lineColor2;
	
	@ColorRes(R.color.transfer_line_3)
	int lineColor3;
	
	@ColorRes(R.color.transfer_line_4)
	int lineColor4;
	
	@ColorRes(R.color.transfer_line_5)
	int lineColor5;
	
	/**
	 * Durations are in seconds, as the divisions by 3600 and 60 below assume.
	 */
	int time = 0;//时间
	int station = 0;//站点数
	int walk = 0;//步行距离
	/**
	 * Counts the ride steps of the current transit plan, so the first line name gets no arrow in
	 * front.
	 */
	int num = 0;
	/**
	 * Distance in metres from a driving or walking route, shown divided by 1000 as kilometres.
	 */
	int distance = 0;
	boolean isCollect = false;//是否收藏

	List<String> names = new ArrayList<String>();
	
	
	public TransferPlanItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TransferPlanItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TransferPlanItemView(Context context) {
		super(context);
	}

	/**
	 * Walking steps only add their distance to walk. Every other step adds its stations to
	 * station, counts as one ride in num and contributes one line name. These totals are fields,
	 * and this method starts them again, so a row can be bound to another plan.
	 */
	public void bindTransit(TransitRouteLine rl){
		StringBuffer sb = new StringBuffer();
		walk = station = num = 0;
		names.clear();
		time = rl.getDuration();
		List<TransitStep> steps = rl.getAllStep();
		for ( TransitStep step : steps) {
			if (step.getStepType() == TransitStep.TransitRouteStepType.WAKLING) {
				walk += step.getDistance();
			} else {
				station += step.getVehicleInfo().getPassStationNum();
				num += 1;
				String instructions = step.getInstructions();
				String name = "";
				try {
					// Keeps the text before ",经过", drops "乘坐" and the brackets, and turns "或" and
					// commas into slashes, so "乘坐1路(或2路),经过3站" becomes "1路/2路".
					name = instructions.split("\\,经过")[0].replaceAll("乘坐", "").replaceAll("\\(", "").replaceAll("或", "/").replaceAll(",", "/").replaceAll("\\)", "") ;
				} catch (Exception e) {
					// If instructions is null, split throws, and the vehicle title is used
					// instead.
					name = step.getVehicleInfo().getTitle();
				}
				names.add(name);
				if(num == 1){
					sb.append(name);
				}else{
					sb.append("-->"+name);
				}
			}
		}
		planName.setText(sb.toString());
		sb = new StringBuffer();
		// Hours appear only when there is at least one: 150 s gives "2分钟", and 3725 s gives
		// 3725/3600 = 1 hour plus 125/60 = 2 minutes, "1时2分钟".
		String timeStr = time/3600 == 0 ? (time % 3600 / 60) + "分钟" : time/3600 + "时"
				+ time % 3600 / 60 + "分钟";
		sb.append(timeStr).append(" | ").append(station).append("站 | ").append("步行").append(walk).append("米");
		planDesc.setText(sb.toString());
	}
	
	/**
	 * position is zero-based, so the first driving plan is titled "方案 1".
	 */
	public void bindDrive(int position,DrivingRouteLine rl){
		planName.setText("方案 "+(position+1));
		time = rl.getDuration();
		distance = rl.getDistance();

		String timeStr = "";
		timeStr = time/3600 == 0 ? (time % 3600 / 60) + "分钟" : time/3600 + "时"
				+ time % 3600 / 60 + "分钟";
		
		// One decimal of kilometres, so 5600 m is shown as "5.6公里".
		planDesc.setText(timeStr+"  "+String.format("%.1f", (double)distance/1000.0)+"公里");
	}
	
	public void bindWalk(WalkingRouteLine rl){
		// The title is fixed, so a single walking plan per list is assumed.
		planName.setText("方案 1");
		time = rl.getDuration();

		String timeStr = "";
		timeStr = time/3600 == 0 ? (time % 3600 / 60) + "分钟" : time/3600 + "时"
				+ time % 3600 / 60 + "分钟";
		distance = rl.getDistance();
		planDesc.setText(timeStr+"  "+String.format("%.1f", (double)distance/1000.0)+"公里");
	}
	
	/**
	 * Shows the button, which starts hidden by the layout or an earlier state, and the argument
	 * only chooses the selected or normal icon.
	 */
	public void setCollectBtn(boolean isCollect){
		collectBtn.setVisibility(View.VISIBLE);
		if(isCollect){
			collectBtn.setBackgroundResource(R.drawable.ico_collect_sel);
		}else{
			collectBtn.setBackgroundResource(R.drawable.ico_collect_nor);
		}
	}
	
	@Click
	void collectBtn(){
		
		// setListener must have been called before the button can be tapped, or this call fails on
		// a null listener.
		listener.onClick();
	}
	
	public interface ClickListener{
		
		public void onClick();
	}
	
	ClickListener listener;
	
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}


	public void bind(int p,String name,String desc){
		// A reused row drops the tags of the plan it showed before.
		tagLayout.setVisibility(View.GONE);
		timeTag.setVisibility(View.GONE);
		stationTag.setVisibility(View.GONE);
		walkTag.setVisibility(View.GONE);
		// Styles repeat every five rows, so p = 7 uses style 3. A negative p gives a negative
		// remainder and falls to default, so the row keeps its earlier colours.
		switch (p % 5) {
		case 0:
			layout1.setBackgroundResource(R.drawable.transfer_style1_top);
			layout2.setBackgroundResource(R.drawable.transfer_style1_bottom);
			planDesc.setTextColor(txt1);
			line.setBackgroundColor(lineColor1);
			break;
		case 1:
			layout1.setBackgroundResource(R.drawable.transfer_style2_top);
			layout2.setBackgroundResource(R.drawable.transfer_style2_bottom);
			planDesc.setTextColor(txt2);
			line.setBackgroundColor(lineColor2);
			break;
		case 2:
			layout1.setBackgroundResource(R.drawable.transfer_style3_top);
			layout2.setBackgroundResource(R.drawable.transfer_style3_bottom);
			planDesc.setTextColor(txt3);
			line.setBackgroundColor(lineColor3);
			break;
		case 3:
			layout1.setBackgroundResource(R.drawable.transfer_style4_top);
			layout2.setBackgroundResource(R.drawable.transfer_style4_bottom);
			planDesc.setTextColor(txt4);
			line.setBackgroundColor(lineColor4);
			break;
		case 4:
			layout1.setBackgroundResource(R.drawable.transfer_style5_top);
			layout2.setBackgroundResource(R.drawable.transfer_style5_bottom);
			planDesc.setTextColor(txt5);
			line.setBackgroundColor(lineColor5);
			break;

		default:
			break;
		}
		planName.setText(name + " ");
		planDesc.setText(desc);
	}
	
	public void setTimeTag(){
		// A tag shows only if its container is visible, so both are set. bind hides them again.
		tagLayout.setVisibility(View.VISIBLE);
		timeTag.setVisibility(View.VISIBLE);
	}
	
	public void setStationTag(){
		tagLayout.setVisibility(View.VISIBLE);
		stationTag.setVisibility(View.VISIBLE);
	}
	
	public void setWalkTag(){
		tagLayout.setVisibility(View.VISIBLE);
		walkTag.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike the tags, bind never hides this flag again, so a reused row keeps it.
	 */
	public void setStopFlag(){
		stopFlag.setVisibility(View.VISIBLE);
	}

	/**
	 * Shortens txt so that it fits in one screen-wide line of txtView. It measures with the view's
	 * text size and returns the text unchanged when it fits, or on platforms older than Ice Cream
	 * Sandwich.
	 */
	public String ellipsizeString(String txt,TextView txtView){ 		
		if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){ 
			//paint.measureText(String) 获取字符串占用的堆积像素
			TextPaint txtpaint =new TextPaint(Paint.ANTI_ALIAS_FLAG); 
			txtpaint.setTextSize(txtView.getTextSize());
			String str=txt;
			float txtWidth=txtpaint.measureText(str);   
			float PLpix=txtView.getPaddingLeft(); 
			float PRpix=txtView.getPaddingRight(); 	
			
			float MLpix=0.0F;
			float MRpix=0.0F;
			final DisplayMetrics dm=txtView.getResources().getDisplayMetrics();
			// Available width is the full screen width less the view's horizontal padding, and the
			// margins are fixed at zero.
			float txtViewWidth=dm.widthPixels-(MLpix+MRpix)-(PLpix+PRpix); 
			
			if (txtWidth<=txtViewWidth) { 
				return txt; 
			} else{
				// Cuts by the average character width: 1200 px over 40 characters is 30 px each.
				// With 1000 px available and "..." taking 30 px, 970/30 = 32.3 rounds to 32
				// characters plus "...".
				float onetextwidth=txtWidth/str.length();
				float editxtWidth=txtViewWidth-txtpaint.measureText("..."); 
				float editxtlength= editxtWidth/onetextwidth; 
				BigDecimal bd=new BigDecimal(editxtlength);
				bd=bd.setScale(0, BigDecimal.ROUND_HALF_UP);
				str=str.substring(0, bd.intValue());
				txt=str+"..."; 
				return txt; 
	 		}
		}
		else{ 
			
			return txt; 
		} 
	} 

}
