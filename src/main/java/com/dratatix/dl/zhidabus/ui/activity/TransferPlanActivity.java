/*
 * Shows route options between two points in three tabs: transit, driving and walking. After the
 * views are bound, initData reads the route lines held by DataMemoryInstance on a background
 * thread. It turns each line into a name and a description string and builds one
 * TransferPlanListAdapter per mode, then hands off to initViews on the UI thread to pick the first
 * tab. The select field, set only through setBackground, decides which adapter the list shows. It
 * also decides which key planList uses to look up the tapped row in nameListMap and descListMap
 * before opening TransferDetailActivity_.
 */
package com.dratatix.dl.zhidabus.ui.activity;

import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.dl.zhidabus.R;
import com.dratatix.dl.zhidabus.db.DataMemoryInstance;
import com.dratatix.dl.zhidabus.ui.adapter.TransferPlanListAdapter;
import com.dratatix.dl.zhidabus.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_transfer_plan)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class TransferPlanActivity extends BaseActivity {

    private static final String TAG = TransferPlanActivity.class.getSimpleName();

    @ViewById
    ListView planList;

    @ViewById
    ImageView walkBtn, transitBtn, driveBtn;

    private TransferPlanListAdapter walkAdapter, transitAdapter, driveAdapter;
    private List<String> nameList;

    private List<String> descList;
    private List<Integer> timeList;
    private List<Integer> distanceList;
    private List<Integer> numList;
    private List<TransitRouteLine> transitLines;
    private List<WalkingRouteLine> walkLines;
    private List<DrivingRouteLine> driveLines;

    // Keyed by "transit", "drive" and "walk", and planList maps Select.index to these same keys,
    // so the two must stay in step; the transit key is only present when transit lines exist.
    private Map<String, List<String>> nameListMap = new HashMap<>();
    private Map<String, List<String>> descListMap = new HashMap<>();

    @AfterViews
    void afterViews() {
        setTitleText(R.string.transfer_plan);
        initData();
    }

    // Runs off the UI thread, so it only builds lists and adapters and leaves the views to
    // initViews, which it calls last once all three adapters exist. The transit, drive and walk
    // sections each assign fresh lists to nameList and descList rather than clearing them, so
    // every adapter and map entry keeps its own lists.
    @Background
    void initData() {

        //transit
        transitLines = DataMemoryInstance.getInstance().transitRouteLines;
        if (transitLines != null) {
            nameList = new ArrayList<>();
            descList = new ArrayList<>();
            timeList = new ArrayList<>();
            distanceList = new ArrayList<>();
            numList = new ArrayList<>();
            for (TransitRouteLine it : transitLines) {
                // The scratch fields are shared by all three sections, so they are reset for each
                // route.
                time = 0;
                station = 0;
                walk = 0;
                num = 0;
                StringBuffer buffer = new StringBuffer();
                List<TransitRouteLine.TransitStep> steps = it.getAllStep();
                for (TransitRouteLine.TransitStep step : steps) {
                    // Walking steps only add to the walking distance; every other step counts as
                    // one ride and adds the stops it passes.
                    if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        walk += step.getDistance();
                    } else {
                        station += step.getVehicleInfo().getPassStationNum();
                        num++;
                        String instruction = step.getInstructions();
                        try {
                            // Keeps the text before a comma followed by a fixed marker, then
                            // strips the boarding word and the parentheses, and turns the
                            // alternative marker and the remaining commas into slashes; if any of
                            // this throws, for example on a null instruction, the vehicle title is
                            // used instead.
                            instruction = instruction.split("\\,\u7ecf\u8fc7")[0];
                            instruction = instruction.replaceAll("乘坐", "");
                            instruction = instruction.replaceAll("\\(", "");
                            instruction = instruction.replaceAll("或", "/");
                            instruction = instruction.replaceAll(",", "/");
                            instruction = instruction.replaceAll("\\)", "");
                        } catch (Exception e) {
                            instruction = step.getVehicleInfo().getTitle();
                        }
                        // Rides are joined with arrows, so three rides give "A→B→C".
                        if (num == 1) {
                            buffer.append(instruction);
                        } else {
                            buffer.append("→" + instruction);
                        }
                    }
                }
                nameList.add(buffer.toString());
                buffer = new StringBuffer();
                time = it.getDuration();
                // Durations are in seconds, and anything under a minute is dropped: 1500 gives
                // 25分钟, and 3900 gives 1时5分钟 (3900/3600 = 1 hour, 300/60 = 5 minutes).
                buffer.append(time / 3600 == 0 ? (time % 3600 / 60) + "分钟" : (time / 3600) + "时" + (time % 3600 / 60) + "分钟").append(" | ").append(station).append("站 | 步行").append(walk).append("米");
                descList.add(buffer.toString());
                timeList.add(time);
                distanceList.add(walk);
                numList.add(num);
            }

            // indexes of the shortest time, shortest walk and fewest rides
            int timeIndex = 0;
            int distanceIndex = 0;
            int numIndex = 0;
            // Each scan keeps the index of the smallest value seen so far. indexOf returns the
            // first match, so ties go to the earlier plan: times [1800, 1200, 1200] give index 1,
            // and only that row is tagged.
            for (int it : timeList) {
                if (it < timeList.get(timeIndex)) {
                    timeIndex = timeList.indexOf(it);
                }
            }
            for (int it : distanceList) {
                if (it < distanceList.get(distanceIndex)) {
                    distanceIndex = distanceList.indexOf(it);
                }
            }
            for (int it : numList) {
                if (it < numList.get(numIndex)) {
                    numIndex = numList.indexOf(it);
                }
            }
            // The three indexes let the adapter tag the fastest plan, the one with the least
            // walking and the one with the fewest rides.
            transitAdapter = new TransferPlanListAdapter(this, nameList, descList, timeIndex, distanceIndex, numIndex);
            nameListMap.put("transit", nameList);
            descListMap.put("transit", descList);
        } else {
            // Cleared here, but the drive section below assigns new lists either way.
            nameList = null;
            descList = null;
        }

        //drive
        driveLines = DataMemoryInstance.getInstance().driveRouteLines;
        nameList = new ArrayList<>();
        descList = new ArrayList<>();
        for (DrivingRouteLine it : driveLines) {
            time = 0;
            distance = 0;
            // Drive plans are numbered from 1 by their position in driveLines.
            nameList.add("方案 " + (driveLines.indexOf(it) + 1));
            time = it.getDuration();
            distance = it.getDistance();
            // Distance is in metres and shown in kilometres to one decimal, so 12345 gives 12.3公里.
            descList.add((time / 3600 == 0 ? (time % 3600 / 60) + "分钟" : (time / 3600) + "时" + (time % 3600 / 60) + "分钟") + "  " + String.format("%.1f", distance / 1000.0) + "公里");
        }
        driveAdapter = new TransferPlanListAdapter(this, nameList, descList);
        nameListMap.put("drive", nameList);
        descListMap.put("drive", descList);

        //walk
        walkLines = DataMemoryInstance.getInstance().walkRouteLines;
        nameList = new ArrayList<>();
        descList = new ArrayList<>();
        for (WalkingRouteLine it : walkLines) {
            time = 0;
            distance = 0;
            // Every walking row gets the same label, however many walking lines there are.
            nameList.add("方案 1");
            time = it.getDuration();
            distance = it.getDistance();
            descList.add((time / 3600 == 0 ? (time % 3600 / 60) + "分钟" : (time / 3600) + "时" + (time % 3600 / 60) + "分钟") + "  " + String.format("%.1f", distance / 1000.0) + "公里");
        }
        walkAdapter = new TransferPlanListAdapter(this, nameList, descList);
        nameListMap.put("walk", nameList);
        descListMap.put("walk", descList);

        initViews();
    }

    // Runs on the UI thread after initData. Without transit lines it shows a toast and falls back
    // to the walking tab, so in that case select never becomes Transit.
    @UiThread
    void initViews() {
        if (transitLines == null) {
            ToastUtil.showShort("起点终点太近，请参考步行方案");
            setBackground(Select.Walking);
            planList.setAdapter(walkAdapter);
        } else {
            setBackground(Select.Transit);
            planList.setAdapter(transitAdapter);
        }
    }

    // The row index is passed on as lineIndex together with type, name and desc; rows are in the
    // same order as the route lines they were built from.
    @ItemClick
    void planList(int index) {
        String type = "";
        switch (select.index) {
            case 0:
                type = "transit";
                break;
            case 1:
                type = "drive";
                break;
            case 2:
                type = "walk";
                break;
        }
        // select is always set by this point, because the list only gets an adapter in the same
        // step that calls setBackground.
        String name = nameListMap.get(type).get(index);
        String desc = descListMap.get(type).get(index);
        TransferDetailActivity_.intent(this).type(type).lineIndex(index).name(name).desc(desc).start();
    }

    @Click
    void transitBtn() {
        // Tapping the tab that is already selected does nothing. When no transit lines exist, the
        // transit tab repeats initViews' fallback to walking.
        if (select != Select.Transit) {
            if (transitLines == null) {
                ToastUtil.showShort("起点终点太近，请参考步行方案");
                setBackground(Select.Walking);
                planList.setAdapter(walkAdapter);
            } else {
                setBackground(Select.Transit);
                planList.setAdapter(transitAdapter);
            }
        }
    }

    @Click
    void driveBtn() {
        if (select != Select.Drive) {
            setBackground(Select.Drive);
            planList.setAdapter(driveAdapter);
        }
    }

    @Click
    void walkBtn() {
        if (select != Select.Walking) {
            setBackground(Select.Walking);
            planList.setAdapter(walkAdapter);
        }
    }

    Select select;

    // Records the selection, resets all three icons to the normal image, then switches only the
    // chosen one to the selected image, so exactly one icon is highlighted.
    void setBackground(Select type) {
        select = type;
        transitBtn.setImageResource(R.drawable.ico_transit_nor);
        driveBtn.setImageResource(R.drawable.ico_drive_nor);
        walkBtn.setImageResource(R.drawable.ico_walk_nor);
        switch (type.index) {
            case 0:
                transitBtn.setImageResource(R.drawable.ico_transit_sel);
                break;
            case 1:
                driveBtn.setImageResource(R.drawable.ico_drive_sel);
                break;
            case 2:
                walkBtn.setImageResource(R.drawable.ico_walk_sel);
                break;
        }
    }

    // index drives both the icon switch in setBackground and the key choice in planList, so the
    // values 0, 1 and 2 must keep matching both switches.
    public enum Select {
        Transit(0),
        Drive(1),
        Walking(2);
        public int index;

        Select(int i) {
            this.index = i;
        }
    }

    // Scratch values reused by initData for each route; they only hold meaning between the reset
    // and the list adds.
    private int time, station, walk, num, distance;
}
