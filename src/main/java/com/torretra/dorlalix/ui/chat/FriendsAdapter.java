/*
 * Shows a list of FriendInfo rows with a name, a rounded avatar loaded through ImageLoader, and a
 * section header that appears only at the first row of each run of equal header values. Rows whose
 * FriendInfo is not yet a friend show an accept button. The button sends an add-friend request
 * through one AddFriendUseCase shared by all rows. The adapter listens to that use case itself: on
 * finish it reads the JSON status, asks the ChatMainFragment to call getFriend on "200", and shows
 * the server's msg as a toast on "300". getPositionForSection maps a header string back to its
 * first row.
 */
package com.torretra.dorlalix.ui.chat;

import android.Constants;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.framework.bitmap.MSBitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.FriendInfo;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.AddFriendUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FriendsAdapter extends BaseAdapter implements UseCaseListener {

    private LayoutInflater inflater = null;
    private List<FriendInfo> list = null;
    /**
     * One instance serves every row's button, and each click overwrites its parameters before
     * running it.
     */
    AddFriendUseCase addFriendUseCase = new AddFriendUseCase();

    private Context context;


    private ChatMainFragment chatMainFragment;
    private MSBitmap bitmap;

    // 头像图片加载显示配置
    DisplayImageOptions options;

    public FriendsAdapter(Context context, List<FriendInfo> list,  ChatMainFragment chatMainFragment) {
        this.list = list;
        this.context = context;
        this.chatMainFragment = chatMainFragment;
        inflater = LayoutInflater.from(context);
        bitmap = MSBitmap.create();
        // The ic_recently drawable is shown while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk, and RoundedBitmapDisplayer(3) rounds corners with a
        // radius of 3 pixels.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_recently).
                showImageForEmptyUri(R.drawable.ic_recently).
                showImageOnFail(R.drawable.ic_recently)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                        // 加入此行就形成圆角图片
                .displayer(new RoundedBitmapDisplayer(3))
                .build();

        // Request id 1 is the only id onFinishUseCase handles, so the two values must stay equal.
        addFriendUseCase.setRequestId(1);
        addFriendUseCase.addListener(this);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item after setList or reordering.
        return position;
    }

    public List<FriendInfo> getList() {
        return list;
    }

    /**
     * Only the reference is replaced; the ListView shows the new rows after notifyDataSetChanged.
     */
    public void setList(List<FriendInfo> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_friend_item, null);
            holder = new ViewHolder();
            holder.textViewNameItem = (TextView) convertView
                    .findViewById(R.id.textViewNameItem);
            holder.imageViewIconItem = (ImageView) convertView
                    .findViewById(R.id.imageViewIconItem);
            holder.headerTextView = (TextView) convertView
                    .findViewById(R.id.headerTextView);
            holder.btnAccpet = (Button) convertView.findViewById(R.id.btnAccept);

            // The holder rides in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendInfo friendInfo = list.get(position);
        // The header is shown at row 0 and wherever the header differs from the previous row:
        // headers A, A, B show it at rows 0 and 2 and hide it at row 1. This assumes the list is
        // grouped by header, and a null header on a previous row would throw here.
        if (position == 0) {
            holder.headerTextView.setVisibility(View.VISIBLE);
            holder.headerTextView.setText(friendInfo.getHeader());
        } else {
            String preLabel = list.get(position - 1).getHeader();
            if (preLabel.equals(friendInfo.getHeader())) {
                holder.headerTextView.setVisibility(View.GONE);
            } else {
                holder.headerTextView.setVisibility(View.VISIBLE);
                holder.headerTextView.setText(friendInfo.getHeader());
            }
        }
        holder.textViewNameItem.setText(friendInfo.getStore_name());
        ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(friendInfo.getPortrait()),
                holder.imageViewIconItem, options);

        // Both branches set the button's visibility, so a recycled row never keeps another row's
        // button. The listener is replaced on each bind, so it captures this row's friendInfo.
        if(!friendInfo.isFriend()){
            holder.btnAccpet.setVisibility(View.VISIBLE);
            holder.btnAccpet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String friend_id =SharedPreferencesUtils.loadPreference(Constants.USER_ID);
                    String store_user_id=friendInfo.getUser_id();
                    String user_id=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
                    String status="1";
                    addFriendUseCase.setParamentes(friend_id,store_user_id,user_id,status);
                    ExecutorUtils.execute(addFriendUseCase);
                }
            });
        }else {
            holder.btnAccpet.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * "#" maps to row 0. Any other section is found by a linear scan for the first equal header,
     * with -1 when none matches: headers A, B, B and section "B" give 1.
     */
    public int getPositionForSection(String section) {
        if (!section.equals("#")) {
            for (int i = 0; i < list.size(); i++) {
                String l = list.get(i).getHeader();
                if (l.equals(section)) {
                    return i;
                }
            }
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 for every position, and getSections returns null; only getPositionForSection uses
     * the header data.
     */
    public int getSectionForPosition(int position) {
        return 0;
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * Caches the four child views of one inflated row.
     */
    class ViewHolder {
        public TextView textViewNameItem;
        public TextView headerTextView;
        public ImageView imageViewIconItem;
        public Button btnAccpet;
    }

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    @Override
    public void onFinishUseCase(int requestId) {
        // Null data and statuses other than "200" and "300" are ignored. Any exception while
        // reading the JSON is logged and not rethrown.
        if (requestId== 1){
            try {
                JsonObjectWrapper ret = addFriendUseCase.getData();
                if (Utils.isNotNull(ret)) {
                    String status = ret.getString("status");
                    if ("200".equals(status)) {
                        chatMainFragment.getFriend();
                    }
                    if ("300".equals(status)) {
                        String msg = ret.getString("msg");
                        ToastUtils.showToastOnUIThread(msg);
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtil.e("FriendsAdapter", "parseAddFriendData.error." + e.getMessage());
            }
        }


    }

    /**
     * A failed request produces no toast or log here.
     */
    @Override
    public void onFailedUseCase(RuntimeException runtimeException, int requestID) {

    }

    @Override
    public void onCanceledUseCase() {

    }
}
