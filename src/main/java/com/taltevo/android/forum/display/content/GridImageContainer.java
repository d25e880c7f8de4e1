/*
 * Arranges attachment thumbnails in a grid of square cells, four per row, each cell positioned
 * inside this FrameLayout by its left and top margins. The caller passes in a LinkedHashMap of
 * attachments through setImageMap. reLayoutItem then adds or removes an "add" placeholder, a
 * TEXT-typed attachment stored under a random key, depending on whether the limit is reached, and
 * places one Keeper per map entry. Keepers are cached per attachment in mkeeperMap, and each new
 * Keeper decodes its bitmap on the app thread pool. When that job finishes, onFutureDone binds the
 * image and its tap handling. Deletions and placeholder changes modify the caller's map directly.
 */
package com.taltevo.android.forum.display.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.gallery.util.VideoUtil;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GridImageContainer extends FrameLayout implements FutureListener<GridImageContainer.Keeper> {

    private static final int COLUMN_NUM = 4;

    /**
     * Keyed by the attachment object itself, so a cell and its bitmap survive relayouts; lookups
     * rely on AttachmentDTO's equals and hashCode.
     */
    private HashMap<AttachmentDTO, Keeper> mkeeperMap = new HashMap<>();
    /**
     * The map's insertion order decides each cell's position in the grid.
     */
    private LinkedHashMap<Integer, AttachmentDTO> mMediaMap;

    /**
     * reLayoutItem compares the real attachment count to this value with ==.
     */
    private int mLimit = 9;

    private OnImageKeeperChanged mKeeperChangedListener;
    private VideoUtil mVideoUtil;

    // 用于"添加"占位项的随机键
    private int KEY_HELPER = UUID.randomUUID().hashCode();

    public GridImageContainer(Context context) {
        super(context);
        init(context);
    }

    public GridImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mVideoUtil = new VideoUtil(context);
    }

    public void setImageMap(LinkedHashMap<Integer, AttachmentDTO> filePaths, OnImageKeeperChanged listener){
        mMediaMap = filePaths;
        mKeeperChangedListener = listener;
    }

    public void setImageMap(LinkedHashMap<Integer, AttachmentDTO> filePaths, OnImageKeeperChanged listener, int limit){
        mMediaMap = filePaths;
        mKeeperChangedListener = listener;
        mLimit = limit;
    }

    /**
     *@return 返回可上传图片的上限。
     * */
    public int getMediaLimit(){
        return mLimit;
    }


    /**
     * 设置图片上限。
     */
    public void setMediaLimit(int limit){
        mLimit = limit;
    }


    /**
     * Removing and then re-putting moves the placeholder to the end of the LinkedHashMap, because
     * putting an existing key keeps its old position; this way the add cell always comes after the
     * real attachments.
     */
    public void addHelper(){
        if (mMediaMap.containsKey(KEY_HELPER))
            mMediaMap.remove(KEY_HELPER);
        AttachmentDTO helper = new AttachmentDTO();
        helper.setContentType(PostContentType.TEXT.getCode());
        mMediaMap.put(KEY_HELPER, helper);
    }


    /**
     * The listener is notified even when no placeholder was present.
     */
    public void deleteHelper(){
        if (mMediaMap != null && mMediaMap.containsKey(KEY_HELPER))
            mMediaMap.remove(KEY_HELPER);
        if (mKeeperChangedListener == null)
            return;
        mKeeperChangedListener.onImageKeeperChanged();
    }

    /**
     * Excludes the placeholder from the count, so three images plus the placeholder (size 4) give
     * 3; returns 0 when no map has been set.
     */
    public int getRealMapSize(){
        int realCnt = 0;
        if (mMediaMap != null){
            if (mMediaMap.containsKey(KEY_HELPER))
                realCnt = mMediaMap.size() - 1;
            else
                realCnt = mMediaMap.size();
        }
        return realCnt;
    }

    /**
     * The placeholder is removed from the shared map itself, so the grid keeps no add entry until
     * the next relayout.
     */
    public LinkedHashMap<Integer, AttachmentDTO> getRealImageMap(){
        if (mMediaMap == null)
            return null;

        if (mMediaMap.containsKey(KEY_HELPER))
            mMediaMap.remove(KEY_HELPER);

        return mMediaMap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cells are only rebuilt when the bounds change, because cell sizes are derived from
        // getWidth().
        if (changed)
            reLayoutItem();
    }

    public void notifyImageChanged(){
        reLayoutItem();
    }

    private void notifyListener(Integer key, AttachmentDTO attachment){}

    /**
     * Links one attachment to its inflated cell and its decoded bitmap; the bitmap is filled in on
     * a pool thread.
     */
    class Keeper{
        AttachmentDTO attach;
        Bitmap bitmap;
        ViewGroup viewGroup;
    }

    public interface OnImageKeeperChanged{
        void onImageKeeperChanged();

        void onImageKeeperAddClicked();
    }

    private Keeper getKeeper(final Map.Entry<Integer, AttachmentDTO> entry){
        final AttachmentDTO attach = entry.getValue();
        Keeper keeper;
        if (mkeeperMap.containsKey(attach)){
            keeper = mkeeperMap.get(attach);
        }else{
            final Keeper newKeeper = new Keeper();
            newKeeper.attach = attach;
            // Inflated without a parent; reLayoutItem attaches the cell to this container.
            newKeeper.viewGroup = (ViewGroup) View.inflate(getContext(), R.layout.grid_image_keeper_item, null);
            ImageView del = (ImageView) newKeeper.viewGroup.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured entry's key removes the attachment from the shared map, and the
                    // attachment removes the cached Keeper.
                    mMediaMap.remove(entry.getKey());
                    mkeeperMap.remove(attach);
                    removeView(newKeeper.viewGroup);
                    if (mKeeperChangedListener != null)
                        mKeeperChangedListener.onImageKeeperChanged();
                    // The bitmap is recycled only after its view has been detached, so nothing
                    // still draws it.
                    if (newKeeper.bitmap != null && !newKeeper.bitmap.isRecycled()){
                        newKeeper.bitmap.recycle();
                        newKeeper.bitmap = null;
                    }
                    notifyListener(entry.getKey(), entry.getValue());

                    // Rebuilding moves the remaining cells up to fill the gap and brings the add
                    // cell back if the grid is now under the limit.
                    reLayoutItem();
                }
            });
            // The placeholder cell has no delete button.
            if (attach.getContentType() == PostContentType.TEXT.getCode())
                del.setVisibility(View.GONE);
            //线程池加载bitmap到内存。
            TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Keeper>() {
                @Override
                public Keeper run(ThreadPool.JobContext jc) {
                    // The bitmap source depends on content type: the placeholder gets the add
                    // icon, a video gets a thumbnail from VideoUtil, and anything else goes
                    // through ImageUtils.decodeThumbnail.
                    if (attach.getContentType() == PostContentType.TEXT.getCode()){
                        newKeeper.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_image_add);
                    }else if (attach.getContentType() == PostContentType.VIDEO.getCode())
                        newKeeper.bitmap = mVideoUtil.getVideoThumbnail(attach.getContentUri());
                    else
                        newKeeper.bitmap = ImageUtils.decodeThumbnail(attach.getContentUri(), 200);
                    return newKeeper;
                }
            }, this, true);
            // The Keeper is cached before its decode finishes, so a relayout during loading reuses
            // this cell instead of starting a second job.
            mkeeperMap.put(attach, newKeeper);
            keeper = newKeeper;
        }
        return keeper;
    }

    /**
     * Every cell is cleared and re-added in map order; with the limit at 9, five images get a
     * trailing add cell (six cells), while nine images lose it.
     */
    private void reLayoutItem(){
        removeAllViews();
        // With no real attachments the grid stays empty and shows not even the add cell.
        if (getRealMapSize() == 0)
            return;
//        有上限，并且满上限
        if (getRealMapSize() == mLimit){
            deleteHelper();
        }else {
//            没有上限，或者没满上限
            addHelper();
        }

        Iterator<Map.Entry<Integer,AttachmentDTO>> iterator = mMediaMap.entrySet().iterator();
        // This total already includes any placeholder handled above; getLayoutParams does not use
        // it.
        int total = mMediaMap.size();
        int cnt = 0;
        while (iterator.hasNext()){
            Map.Entry<Integer, AttachmentDTO> next = iterator.next();
            Keeper keeper = getKeeper(next);
            addView(keeper.viewGroup, cnt, getLayoutParams(total, cnt));
            cnt++;
        }
    }

    /**
     * Each cell is a square one quarter of the width wide: with a width of 400, w is 100, and
     * index 6 sits at column 2, row 1, with margins left 200 and top 100.
     */
    private LayoutParams getLayoutParams(int total, int cnt){
        //每个宫的边长
        int width = getWidth() / COLUMN_NUM;
        final int column = cnt % COLUMN_NUM;
        final int row = cnt / COLUMN_NUM;

        LayoutParams layoutParams = new LayoutParams(width, width);
        layoutParams.setMargins(width * column, width * row, 0, 0);

        return layoutParams;
    }

    /**
     * Called when a decode job completes; it shows the bitmap and makes only the placeholder's tap
     * call onImageKeeperAddClicked.
     */
    @Override
    public void onFutureDone(Future<Keeper> future) {
        final Keeper keeper = future.get();
        ImageView img = (ImageView) keeper.viewGroup.findViewById(R.id.preview);
        img.setImageBitmap(keeper.bitmap);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keeper.attach.getContentType() != PostContentType.TEXT.getCode())
                    return;

                if (mKeeperChangedListener == null)
                    return;
                mKeeperChangedListener.onImageKeeperAddClicked();
            }
        });
        // Requests a new layout now that the image has been bound.
        requestLayout();
    }

    /**
     * Recycles every cached bitmap and empties the cache when the view is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        removeAllViews();
        Iterator<Keeper> iterator = mkeeperMap.values().iterator();
        while (iterator.hasNext()){
            Keeper keeper = iterator.next();
            if (keeper.bitmap != null && !keeper.bitmap.isRecycled()) {
                keeper.bitmap.recycle();
                keeper.bitmap = null;
            }
        }
        mkeeperMap.clear();
        super.finalize();
    }
}
