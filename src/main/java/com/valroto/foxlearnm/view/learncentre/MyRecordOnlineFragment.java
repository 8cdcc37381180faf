/*
 * Shows the signed-in employee's online course records as a paged list with pull-down refresh.
 * onCreateView inflates the layout, binds the header views, wires the list's pull-down and
 * bottom-tap listeners and starts the first page load. Each load runs GetDataTask, which fetches
 * one page of pageSize rows in the background. Back on the main thread it replaces the shared
 * listItems on a pull-down, or appends to it on the first or a bottom load. The listeners and the
 * task share the paging state pageNow, moreDataCount and MORE_DATA_MAX_COUNT, and the list stops
 * offering more rows once the loaded count reaches the server's total.
 */
package com.valroto.foxlearnm.view.learncentre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyRecordOnlineAdapter;
import com.valroto.foxlearnm.view.dao.service.TableTools;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.domain.MyOnlineTab;
import com.marshalchen.common.ui.DropDownListView;
import com.marshalchen.common.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class MyRecordOnlineFragment extends Fragment{

    DropDownListView courselistView;
    @InjectView(R.id.my_record_online_list_studyTime)
    TextView sTime;
    @InjectView(R.id.my_record_online_list_credit)
    TextView credit;
    @InjectView(R.id.my_record_online_list_CName)
    TextView cName;
    @InjectView(R.id.my_record_online_list_examStatus)
    TextView examStatus;
    @InjectView(R.id.my_record_online_list_progress)
    TextView progress;
    @InjectView(R.id.my_record_online_list_CType)
    TextView cType;
    @InjectView(R.id.my_record_online_list_rowNum)
    TextView rowNum;

    /**
     * Row data shared by reference with the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the list updates.
     */
    private List<String[]> listItems = null;
    private Activity context;

    private TextView showNoRecord;
    private View parentView;

    private MyOnlineTab myOnlineTab = null;
    private MyRecordOnlineAdapter adapter;

    //定义分页参数
    private int pageNow = 1; // 当前页码，从1开始
    private int pageSize = 10; // 每次获取的课程数量

    /**
     * Total row count reported by the server; updated only when a response object comes back, so a
     * null response keeps the previous total.
     */
    public int MORE_DATA_MAX_COUNT = 0;
    /**
     * Rows loaded since the last pull-down; compared with the total to decide whether more pages
     * remain.
     */
    public int moreDataCount = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the same list the adapter displays.
        if (listItems != null) {
            listItems.clear();
        }
        parentView = null;
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.my_record_online, container, false);

        listItems = new ArrayList<String[]>();
        context = getActivity();
        // Binding must come before setTextSize, which dereferences the injected fields.
        ButterKnife.inject(this,parentView);
        showNoRecord = (TextView) parentView.findViewById(R.id.showIfNoRecord);

        setTextSize();

        courselistView = (DropDownListView)parentView.findViewById(R.id.my_record_online_list);
        courselistView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // A pull-down restarts paging from page 1 and the loaded count from zero; the task
                // then replaces all rows.
                pageNow = 1;
                moreDataCount = 0;

                new GetDataTask(true, false).execute();
            }

        });

        // 点击底部时加载下一页
        courselistView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageNow ++;
                new GetDataTask(false, false).execute();
            }
        });

        courselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        courselistView.setShowFooterWhenNoMore(true);

        // First load: isInit makes the task create the adapter, and a failure leaves pageNow at 1.
        new GetDataTask(false, true).execute();

        return parentView;
    }

    private void setTextSize() {
        rowNum.setTextSize(CommonApplication.THRID_G_SIZE);
        cName.setTextSize(CommonApplication.THRID_G_SIZE);
        cType.setTextSize(CommonApplication.THRID_G_SIZE);
        sTime.setTextSize(CommonApplication.THRID_G_SIZE);
        progress.setTextSize(CommonApplication.THRID_G_SIZE);
        examStatus.setTextSize(CommonApplication.THRID_G_SIZE);
        credit.setTextSize(CommonApplication.THRID_G_SIZE);
        showNoRecord.setTextSize(CommonApplication.THRID_G_SIZE);
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<String[]>> {

        private boolean isDropDown;
        private boolean isInit;

        public GetDataTask(boolean dropDown, boolean initData) {
            isDropDown = dropDown;
            isInit = initData;
        }

        @Override
        protected List<String[]> doInBackground(Void... params) {

            // Request parameters for one page; pageNow is read when the task runs, so it reflects
            // the value set by the listener that started it.
            Map<String, String> map = new HashMap<String , String>();
            map.put("tableName", "MyOnlineTab");
            map.put("empNum", CommonApplication.jobNo);
            map.put("pageSize", pageSize+"");
            map.put("pageNow", pageNow+"");


            try {
                // Any exception returns null, which onPostExecute treats as a connection error;
                // the finally clears the map either way.
                myOnlineTab=new TableTools().getMyOnlineTab(UrlConst.baseUrl,map);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally{
                map.clear();
            }

            if(myOnlineTab!=null){
                MORE_DATA_MAX_COUNT = myOnlineTab.getRowCount();
                return myOnlineTab.getLogCourseList();
            }else{
                // A null result without an exception counts as an empty page rather than an error.
                return new LinkedList<String[]>();
            }
        }

        @Override
        protected void onPostExecute(List<String[]> result) {

            // onDestroy nulls context: a page that arrives after the fragment is gone is dropped.
            if(context==null) return;
            if(result==null){
                ToastUtil.show(context,"服务器连接异常!");
                if(isDropDown){
                    // 刷新失败: 列表不变, 页码和计数退回到已显示的行
                    pageNow = (listItems.size() + pageSize - 1) / pageSize;
                    moreDataCount = listItems.size();
                    courselistView.onDropDownComplete(null);
                }
                else{
                    // Steps back the page the bottom listener raised, so the next tap asks again.
                    if(!isInit)
                        pageNow--;
                    courselistView.onBottomComplete();
                }
            }
            else{
                // After a pull-down moreDataCount was reset to 0, so this sets it to the first
                // page's size; otherwise it accumulates across pages.
                moreDataCount += result.size();

                //刷新数据
                if(isDropDown){
                    listItems.clear();
                    listItems.addAll(result);
                    if(adapter==null){
                        adapter = new MyRecordOnlineAdapter(context, listItems);
                        courselistView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    // A successful refresh always re-enables loading more, even if the first page
                    // already holds every row.
                    courselistView.setHasMore(true);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                    // 显示最后更新时间
                    courselistView.onDropDownComplete("上次更新时间:" + simpleDateFormat.format(new Date()));
                }
                //加载更多数据
                else{
                    listItems.addAll(result);

                    //第一次则初始化Adapter
                    if (isInit){
                        // The adapter is created on the first load (or by a pull-down, if that
                        // failed). Later loads reuse it.
                        adapter = new MyRecordOnlineAdapter(context, listItems);
                        courselistView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: with a total of 25 and pages of 10, loads of 10, 10 and 5 bring
                    // moreDataCount to 25, so the footer stops offering more.
                    if(moreDataCount>= MORE_DATA_MAX_COUNT)
                        courselistView.setHasMore(false);

                    // The empty-state label is only updated on this path, not after a pull-down.
                    if (listItems.size()==0)
                        showNoRecord.setVisibility(View.VISIBLE);
                    else
                        showNoRecord.setVisibility(View.INVISIBLE);
                    courselistView.onBottomComplete();
                }
                super.onPostExecute(result);
            }
        }
    }
}
