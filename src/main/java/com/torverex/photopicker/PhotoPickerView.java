/*
 * Hosts a four-column grid of the device's images for React Native and reports selection changes
 * back to JavaScript. On construction it inflates its layout, wires a PhotoPickerAdapter into a
 * RecyclerView and starts PhotoLoaderHelper; when the cursor arrives it combines it with the
 * thumbnail table into an ImageSelection, applies the selection mode and preselected items set by
 * props, and hands the result to the adapter. Adapter selection changes go out as the
 * onImageSelectionChange event with an images array. A scroll listener pauses Fresco loading
 * during flings, and layout requests go to RootLayoutHelper except while this view lays out its
 * children.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.PixelUtil;
import com.torverex.base.IFLogger;
import com.torverex.base.react.RootLayoutHelper;
import com.torverex.base.util.JsonConverter;
import com.torverex.photopicker.selection.ImageInfo;
import com.torverex.photopicker.selection.ImageSelection;
import com.torverex.photopicker.selection.MediaItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description：相册控件
 */
public class PhotoPickerView extends FrameLayout {

    private ReactContext reactContext;
    private PhotoLoaderHelper photoLoader = new PhotoLoaderHelper();
    private PhotoPickerAdapter adapter;
    private boolean allowMultiSelection;
    private List<MediaItem> selectedPhotoItems;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Static, so it is shared by all instances and rewritten by each new view; it holds 1 dp
     * converted to pixels.
     */
    public static int itemSpacing;

    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Previous scroll state, used to tell a drag that interrupts a fling apart from a drag that
     * starts at rest.
     */
    private int lastScrollState;

    public PhotoPickerView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        // Without a ReactContext nothing is set up: no layout, grid, loader or event target.
        if (!(context instanceof ReactContext)) {
            IFLogger.error("FCTPhotoPickerView", "The instance of Context must be ReactContext");
            return;
        }
        reactContext = (ReactContext) context;
        // Created before inflation, so layout requests raised while the view is being built
        // already reach it.
        layoutListener = new RootLayoutHelper(this);
        setupRecyclerView(context);
        loadPhotos();
    }

    private void setupRecyclerView(Context context) {
        View rootView = LayoutInflater.from(context)
                .inflate(PhotoPickerResources.Layout.layout_photo_picker_view, this, true);
        itemSpacing = (int) PixelUtil.toPixelFromDIP(1.0F);
        recyclerView = rootView.findViewById(PhotoPickerResources.Id.recyclerView);
        emptyView = rootView.findViewById(PhotoPickerResources.Id.emptyView);
        adapter = new PhotoPickerAdapter(context, null);
        adapter.setSelectionListener(new PhotoPickerAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(List<MediaItem> selectedPhotos) {
                notifySelectionChanged(selectedPhotos);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // The span count must match the GridLayoutManager's 4, or the gaps land on the wrong
        // cells.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, itemSpacing));
        recyclerView.setHasFixedSize(true);
        // Keeps about one screen of off-screen cells bound, so scrolling back does not rebind
        // them.
        recyclerView.setItemViewCacheSize(getScreenItemViewSize());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // IDLE: the user is not touching the screen
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    // DRAGGING: the user is dragging the scroller
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag that starts while a fling is still settling keeps loading paused;
                        // a drag from rest resumes it.
                        if (lastScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                            Fresco.getImagePipeline().pause();
                        } else {
                            if (Fresco.getImagePipeline().isPaused()) {
                                Fresco.getImagePipeline().resume();
                            }
                        }
                        break;
                    /* SETTLING occurs after the user has lifted the finger and
                       the list is still moving */
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Pausing the process-wide Fresco pipeline holds back image requests until
                        // the list comes to rest.
                        Fresco.getImagePipeline().pause();
                        break;
                }
                lastScrollState = newState;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    private int getScreenItemViewSize() {
        int screenWidth = reactContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = reactContext.getResources().getDisplayMetrics().heightPixels;
        int visibleColumnSize = 4;
        // Integer division: a 1080 by 1920 screen gives 1920 / 1080 = 1, so 4 rows and 16 cached
        // views; a screen wider than tall gives 0.
        int visibleRowSize = screenHeight / screenWidth * visibleColumnSize;
        return visibleColumnSize * visibleRowSize;
    }

    private void loadPhotos() {
        photoLoader.attach(reactContext, new PhotoLoaderHelper.LoadCallbacks() {
            @Override
            public void onCursorLoaded(Context context, Cursor cursor) {
                // The loader's own cursor is not closed here, since the loader manages it; only
                // the thumbnail cursor queried for this load is closed.
                Cursor thumbnailCursor = queryThumbnails(context);
                ImageSelection imageSelection = ImageSelection.fromCursors(cursor, thumbnailCursor);
                if (thumbnailCursor != null) {
                    thumbnailCursor.close();
                }
                // The props are read only here, so allowsMultipleSelection and selectedImages
                // changed after the cursor arrives are not applied to the grid already shown.
                imageSelection.setSingleChoice(!allowMultiSelection);
                imageSelection.setPendingItems(selectedPhotoItems);
                imageSelection.applyPendingSelection();
                adapter.setDataSource(imageSelection);
            }

            @Override
            public void onReset() {
                adapter.setDataSource(null);
            }
        });
        // A null bundle is fine: ImageCursorLoader runs its default image query and takes no
        // arguments.
        photoLoader.startLoading(null);
    }

    private void notifySelectionChanged(List<MediaItem> selectedPhotos) {
        if (reactContext != null) {
            JSONArray dataArray = new JSONArray();
            // Null entries are skipped and an item whose JSON conversion fails is left out; the
            // event is sent either way.
            for (MediaItem mediaItem : selectedPhotos) {
                if (mediaItem == null) {
                    continue;
                }
                try {
                    dataArray.put(ImageInfo.fromMediaItem(mediaItem).toJSON());
                } catch (JSONException e) {
                    IFLogger.error("FCTPhotoPickerView", "Error in convert to JSONObject");
                }
            }
            WritableMap params = Arguments.createMap();
            try {
                params.putArray("images", JsonConverter.toWritableArray(dataArray));
            } catch (JSONException e) {
                IFLogger.error("FCTPhotoPickerView", "Error in convert json to array");
            }
            // Addressed to this view's React tag so the handler on this component instance
            // receives it.
            reactContext.getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), "onImageSelectionChange", params);

        }
    }

    private Cursor queryThumbnails(Context context) {
        // Reads image ids with their thumbnail paths for all external images; the result may be
        // null, which the caller checks.
        return context.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}
                , null, null, null
        );
    }

    public void release() {
        if (recyclerView != null) {
            // Removed so the RecyclerView stops calling into this view once React drops it.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        // Destroys the loader and clears the callbacks so a late cursor does not reach the
        // discarded adapter.
        photoLoader.detach();
    }

    public void setAllowMultiSelection(boolean allowMultiSelection) {
        this.allowMultiSelection = allowMultiSelection;
    }

    public void setSelectedPhotoItems(List<MediaItem> selectedPhotoItems) {
        this.selectedPhotoItems = selectedPhotoItems;
    }

    /**
     * Null when the context was not a ReactContext; each use checks for that.
     */
    private RootLayoutHelper layoutListener;

    /**
     * True only while super.onLayout runs, so requestLayout ignores requests children raise while
     * being positioned.
     */
    private boolean inLayout;

    private void beginLayout() {
        // A nested call leaves the flag set and changes nothing.
        if (inLayout) {
            return;
        }

        inLayout = true;
    }

    private void endLayout() {
        if (inLayout == false) {
            return;
        }

        inLayout = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag brackets only the superclass pass; cancelLayout then runs after every pass,
        // whether or not anything changed.
        beginLayout();
        super.onLayout(changed, l, t, r, b);
        endLayout();

        if (layoutListener != null) {
            layoutListener.cancelLayout();
        }
    }

    @Override
    public void requestLayout() {
        // Outside a layout pass the request goes both up the view tree and to RootLayoutHelper.
        if (inLayout) {
            return;
        }

        super.requestLayout();

        if (layoutListener != null) {
            layoutListener.requestLayout();
        }
    }

    @Override
    public void forceLayout() {
        // Unlike requestLayout this has no inLayout check, so it is forwarded even during a layout
        // pass.
        super.forceLayout();

        if (layoutListener != null) {
            layoutListener.requestLayout();
        }
    }
}
