/*
 * Shows a Cursor's rows as activity cards in a RecyclerView, followed by one extra load-more
 * footer row. getItemCount adds one to the cursor's row count, and getItemViewType marks the last
 * position as the footer, so onCreateViewHolder inflates either the card layout or the loading
 * layout. Each card row is turned into an ActivityDTO by ActivityCache.build and drawn by
 * ViewHolder.bindData. A tap on a card opens the detail screen, and a tap on the heart goes to the
 * favourite or cancel callback set on the adapter. changeFavStatus writes a new flag back through
 * ActivityCache and redraws one row.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.widget.aspectratioview.NetworkAspectRatioImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityVideoSupportType;
import com.taltevo.rest.business.FavoriteFlagType;

public class NeighbourAdapter2 extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = NeighbourAdapter2.class.getSimpleName();
    /**
     * View type of the trailing load-more row; only the last adapter position gets it.
     */
    private static final int TYPE_FOOTER = 1;
    /**
     * View type of every position that maps to a cursor row.
     */
    private static final int TYPE_ITEM = 0;
    private Context mContext;
    /**
     * Read each time the footer is bound: true hides its loading view, false shows it.
     */
    private boolean isStopLoadingMore;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnFavClickListenr mOnFavClickListenr;
    private OnCancelClickListenr mOnCancelClickListenr;

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public void setOnFavClickListenr(OnFavClickListenr mOnFavClickListenr) {
        this.mOnFavClickListenr = mOnFavClickListenr;
    }

    public void setOnCancelClickListenr(OnCancelClickListenr mOnCancelClickListenr) {
        this.mOnCancelClickListenr = mOnCancelClickListenr;
    }

    public NeighbourAdapter2(Context context, Cursor cursor) {
        super(cursor);
        mContext = context;
    }

    /**
     * Expects a card position below the cursor's count, such as the one the favourite callbacks
     * receive from getAdapterPosition. It moves the shared cursor to that row, rebuilds the DTO
     * from it, stores the changed flag through ActivityCache.updateItem, and asks for that single
     * row to be bound again.
     */
    public void changeFavStatus(int position, byte flag) {

        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        ActivityDTO activityDTO = ActivityCache.build(cursor);
        activityDTO.setFavoriteFlag(flag);
        ActivityCache.updateItem(mContext, activityDTO);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder mViewHolder = null;
        View view;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_neighbour, parent, false);
                mViewHolder = new ViewHolder(view);

                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false);
                mViewHolder = new FooterViewHolder(view);
                break;
        }
        return mViewHolder;
    }

    /**
     * With a cursor of 6 rows, getItemCount is 7, so positions 0 to 5 are cards and position 6 (6
     * + 1 == 7) is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //如果有6个item，那么position 是0-5，当是5的时候，就应该显示加载更多的item了
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolderCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The holder type, chosen earlier by getItemViewType, decides whether the cursor row is
        // read at all; the footer binding ignores the cursor.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindData(ActivityCache.build(cursor));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            viewHolder.setVisibility(
                    (isStopLoadingMore) ? View.GONE : View.VISIBLE
            );
        }
    }


    /**
     * A null cursor gives 0, so not even the footer is shown. An empty cursor gives 1, which is
     * the footer alone.
     */
    @Override
    public int getItemCount() {
        return (getCursor() != null) ? getCursor().getCount() + 1 : 0;
    }

    /**
     * Rebinds every row, not just the footer, so the new visibility takes effect on the visible
     * footer holder.
     */
    public void setStopLoadingMore(boolean stopLoadingMore) {
        isStopLoadingMore = stopLoadingMore;
        notifyDataSetChanged();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, ActivityDTO activityDTO);
    }

    public interface OnFavClickListenr {
        void onFavClickListenr(int position, ActivityDTO activityDTO);
    }

    public interface OnCancelClickListenr {
        void onCancelClickListenr(int position, ActivityDTO activityDTO);
    }

    /**
     * Non-static inner class, so it reads the adapter's listeners and mContext directly when
     * clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        private LinearLayout mNeighbourContainer;//容器
        private TextView mTvTag;
        private TextView mTvTitleSeparator;
        private NetworkAspectRatioImageView mIvCover;
        private ImageView mImgLive;
        private RelativeLayout mLiveComingContainer;
        private LinearLayout mProcessStatusContainer;
        private TextView mTvProcessStatus;
        private TextView mTvActivityStartTime;
        private TextView mTvSubject;
        private TextView mTvAddress;
        public ImageView mIvFav;

        /**
         * Holds the DTO from the last bindData call. The card tap and the long-press callback both
         * use it.
         */
        private ActivityDTO mActivityDTO;

        public ViewHolder(View itemView) {
            super(itemView);
            mNeighbourContainer = (LinearLayout) itemView.findViewById(R.id.neighbour_container);
            mNeighbourContainer.setOnClickListener(this);
            // The long-press handler is attached only if a listener was already set when this
            // holder was built; holders created earlier keep no long-press.
            if (mOnItemLongClickListener != null) {
                mNeighbourContainer.setOnLongClickListener(this);
            }

            mTvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            mTvTitleSeparator = (TextView) itemView.findViewById(R.id.tv_title_separator);
            mIvCover = (NetworkAspectRatioImageView) itemView.findViewById(R.id.iv_cover);
            mImgLive = (ImageView) itemView.findViewById(R.id.img_live);
            mLiveComingContainer = (RelativeLayout) itemView.findViewById(R.id.layout_coming);
            mProcessStatusContainer = (LinearLayout) itemView.findViewById(R.id.process_status_container);
            mTvProcessStatus = (TextView) itemView.findViewById(R.id.tv_process_status);
            mTvActivityStartTime = (TextView) itemView.findViewById(R.id.tv_activity_start_time);
            mTvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mIvFav = (ImageView) itemView.findViewById(R.id.iv_fav);
            mIvFav.setOnClickListener(this);
        }

        public void bindData(ActivityDTO activityDTO) {
            mActivityDTO = activityDTO;
            // A null DTO leaves every view showing whatever the recycled holder displayed before.
            if (mActivityDTO == null) {
                return;
            }

            // A null or empty poster URL is passed on as an empty string.
            RequestManager.applyPortrait(mIvCover,
                    TextUtils.isEmpty(activityDTO.getPosterUrl()) ? "" : activityDTO.getPosterUrl());

            /**显示视频状态begin*/
            if (ActivityVideoSupportType.fromCode(mActivityDTO.getIsVideoSupport()) ==
                    ActivityVideoSupportType.YES){
                // The video type is YES but there is no video URL yet, so the "coming" badge is
                // shown instead of the live icon. With a URL, the live icon is shown. When video
                // is unsupported, both are hidden.
                if (TextUtils.isEmpty(mActivityDTO.getVideoUrl())){
                    mLiveComingContainer.setVisibility(View.VISIBLE);
                    mImgLive.setVisibility(View.GONE);
                }else {
                    mLiveComingContainer.setVisibility(View.GONE);
                    mImgLive.setVisibility(View.VISIBLE);
                }
            }else {
                mImgLive.setVisibility(View.GONE);
                mLiveComingContainer.setVisibility(View.GONE);
            }
            /**显示视频状态end*/


            if (Utils.isNullString(activityDTO.getStartTime())) {
                // Cleared explicitly so a recycled row does not keep the previous activity's time.
                mTvActivityStartTime.setText("");
            } else {
                mTvActivityStartTime.setText(
                        DateUtils.changeDate2StringCN(DateUtils.changeStringToDate(activityDTO.getStartTime()))
                );
            }
            // The tag and its separator are shown or hidden together.
            if (TextUtils.isEmpty(activityDTO.getTag())) {
                mTvTag.setVisibility(View.GONE);
                mTvTitleSeparator.setVisibility(View.GONE);
            } else {
                mTvTag.setVisibility(View.VISIBLE);
                mTvTitleSeparator.setVisibility(View.VISIBLE);
                mTvTag.setText(activityDTO.getTag());
            }
            mTvSubject.setText(TextUtils.isEmpty(activityDTO.getSubject()) ? "" : activityDTO.getSubject());
            mTvAddress.setText(TextUtils.isEmpty(activityDTO.getLocation()) ? "" : activityDTO.getLocation());

            //处理状态
            if (activityDTO.getProcessStatus() == null) {
                mProcessStatusContainer.setVisibility(View.GONE);
            } else {
                mProcessStatusContainer.setVisibility(View.VISIBLE);
                switch (activityDTO.getProcessStatus()) {
                    case 0:
                        mProcessStatusContainer.setVisibility(View.GONE);
                        break;
                    case 1: //预告
                        // Codes 1 to 3 each pick a badge background colour and a label. Any other
                        // code leaves the badge visible with its current background and text.
                        mProcessStatusContainer.setBackgroundResource(R.drawable.shape_round_background_to_right_orange);
                        mTvProcessStatus.setText("预告");
                        break;
                    case 2: //进行中
                        mProcessStatusContainer.setBackgroundResource(R.drawable.shape_round_background_to_right_red);
                        mTvProcessStatus.setText("进行中");
                        break;
                    case 3: //已结束
                        mProcessStatusContainer.setBackgroundResource(R.drawable.shape_round_background_to_right_black);
                        mTvProcessStatus.setText("已结束");
                        break;
                    default:
                        break;
                }
            }

            //收藏
            if ((activityDTO.getFavoriteFlag() != null) && (FavoriteFlagType.FAVORITE.getCode() == activityDTO.getFavoriteFlag())) {
                // A flag equal to FAVORITE shows the checked heart. A null flag or CANCEL_FAVORITE
                // shows the normal heart. Any other value leaves the icon unchanged.
                mIvFav.setImageResource(R.drawable.ic_activity_like_checked);
            } else if ((activityDTO.getFavoriteFlag() == null) || (FavoriteFlagType.CANCEL_FAVORITE.getCode() == activityDTO.getFavoriteFlag())) { //取消
                mIvFav.setImageResource(R.drawable.ic_activity_like_normal);
            }
            // The tag carries the bound DTO to onClick, which reads the flag from it to decide
            // between favouring and cancelling.
            mIvFav.setTag(activityDTO);
        }

        @Override
        public void onClick(View v) {
            // Both listeners are registered in the constructor: the container for opening the
            // detail screen, the heart for favouriting.
            switch (v.getId()) {
                case R.id.neighbour_container:
                    // The detail screen receives the bound DTO as a JSON string.
                    ActivityDetailActivity.actionActivity(mContext, GsonHelper.toJson(mActivityDTO));
                    break;
                case R.id.iv_fav:
                    ActivityDTO activityDTO = (ActivityDTO) mIvFav.getTag();
                    // No flag yet, or a cancelled one, means the tap should favour. Otherwise it
                    // should cancel. In either case nothing happens if that callback was never
                    // set.
                    if ((activityDTO.getFavoriteFlag() == null) || (FavoriteFlagType.CANCEL_FAVORITE.getCode() == activityDTO.getFavoriteFlag())) {
                        if (mOnFavClickListenr == null) {
                            return;
                        }
                        // The position passed on is the holder's current adapter position, which
                        // changeFavStatus can use to update this row.
                        mOnFavClickListenr.onFavClickListenr(getAdapterPosition(), activityDTO);
                    } else {
                        if (mOnCancelClickListenr == null) {
                            return;
                        }
                        mOnCancelClickListenr.onCancelClickListenr(getAdapterPosition(), activityDTO);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true, consuming the long press, only when a listener received it.
            boolean longClick = false;
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(getAdapterPosition(), mActivityDTO);
                longClick = true;
            }
            return longClick;
        }
    }

    /**
     * Holds the footer row. Its only job is to show or hide loading_view.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

}
