/*
 * Runs the scan screen: it captures or picks a picture, then hands its path to the next scan step
 * for the chosen type. init reads the "Type" extra, which defaults to 1. It starts the camera
 * preview only when both storage and camera permissions are granted, or after the user grants them
 * from the empty view. It also registers the media picker and loads a gallery image as a
 * thumbnail. startCameraPreview wires the type tabs and the picker, close, focus and shutter
 * controls, and creates the Camera2Helper. A picked or saved picture passes through
 * handlePicturePath into the path field, which the runnable posted in onPostInit reads to open the
 * next screen.
 */
package com.veldenix.mxrbapw.com.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.util.GalleryUtils;
import com.veldenix.mxrbapw.com.view.camera2.Camera2Helper;
import com.veldenix.mxrbapw.com.view.camera2.CameraFocusView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import lib.common.core.utils.permission.PermissionHelper;
import lib.permissions.core.PermissionChecker;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import yegn.bcuhi.hus.zhaoz.R;

@SuppressLint({"all"})
public final class ScanActivity extends BaseActivity implements Camera2Helper.SavePictureListener {

    // Set in init and used only by the picker thumbnail's click listener.
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    // Stays null until startCameraPreview runs, so the focus and shutter handlers check it before
    // use.
    private Camera2Helper camera;
    // Scan mode 1, 2 or 3, seeded from the "Type" extra and then rewritten by whichever type tab
    // is clicked. Type 2 routes to ScanNext2Activity; any other value routes to ScanNext1Activity
    // along with the type.
    private int type = 1;
    // Path of the picture waiting to be handed on; null means there is nothing to open.
    private String path;

    // Raw map from view id to view, filled by findCachedView.
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected boolean isTopBarVisible() {
        return false;
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Opens the next step for the picked or captured picture, if there is one.
        ((TextView) this.findCachedView(ViewIds.tv_scan_type1)).post(new Runnable() {
            public final void run() {
                // When no path is set the activity stays open. The path is reset to null either
                // way, so each stored path is handed on at most once.
                if (ScanActivity.this.path != null) {
                    // Example: type 2 opens ScanNext2Activity with only the path, while type 1 or
                    // 3 opens ScanNext1Activity with both the type and the path.
                    if (ScanActivity.this.type == 2) {
                        ScanNext2Activity.Companion.start(ScanActivity.this.context, ScanActivity.this.path);
                    } else {
                        ScanNext1Activity.Companion.start(ScanActivity.this.context, ScanActivity.this.type, ScanActivity.this.path);
                    }

                    ScanActivity.this.finish();
                }

                ScanActivity.this.path = null;
            }
        });
    }

    @Override
    protected void init() {
        // Falls back to the field's initial value of 1 when the extra is absent.
        this.type = this.getIntent().getIntExtra("Type", this.type);
        // Both permissions are required; if either is missing, the preview is not started and the
        // empty view offers to request the two together.
        if (PermissionChecker.isGranted(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionChecker.isGranted(this.activity, Manifest.permission.CAMERA)) {
            this.startCameraPreview();
        } else {
            ((QMUIEmptyView) this.findCachedView(ViewIds.empty_view)).show(false, "该功能需要相机权限进行拍摄、扫描，存储权限来保存拍摄的照片", "", "点击申请权限", new View.OnClickListener() {
                public final void onClick(View it) {
                    // This callback handles only the granted case, which runs the same preview
                    // setup as when permissions were already held.
                    PermissionHelper.request(ScanActivity.this.activity, App.getContext().getString(R.string.permission_camera_storage), new PermissionHelper.Callback() {
                        public final void onGranted() {
                            ScanActivity.this.startCameraPreview();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            });
        }

        // Only when isPicker is true is the first selected path used; otherwise the result is
        // ignored.
        this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            public final void onActivityResult(MediaPickerResult selectedMedia) {
                if (selectedMedia.isPicker()) {
                    ScanActivity.this.handlePicturePath(selectedMedia.getFirstPath());
                }

            }
        });

        // Shows the latest picture on the picker button.
        final class ThumbnailCallback extends Lambda<Unit> implements kotlin.jvm.functions.Function1<String, Unit> {
            ThumbnailCallback() {
                // The argument to super is the Kotlin lambda's arity, here one parameter.
                super(1);
            }

            public final void showThumbnail(String picture) {
                Glide.with(ScanActivity.this.context).load(picture).into((QMUIRadiusImageView2) ScanActivity.this.findCachedView(ViewIds.iv_picker));
            }

            @Override
            public Unit invoke(String picture) {
                showThumbnail(picture);
                return Unit.INSTANCE;
            }
        }
        // Runs whether or not the permissions are granted, so the thumbnail request is made even
        // while the preview is blocked.
        GalleryUtils.loadLatestImage(this.context, new ThumbnailCallback());
    }


    private final void handlePicturePath(String path) {
        // The onPostInit runnable reads this field, and it is set before runPostAction is called.
        this.path = path;
        runPostAction();
    }

    private final void startCameraPreview() {
        ((QMUIEmptyView) this.findCachedView(ViewIds.empty_view)).hide();
        TextureView textureView = (TextureView) this.findCachedView(ViewIds.texture_view);
        // The preview stays hidden until the permissions are granted.
        textureView.setVisibility(View.VISIBLE);
        ((TextView) this.findCachedView(ViewIds.tv_scan_type1)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Each tab shows only its own check mark and a white label and turns the other two
                // labels black, so exactly one type looks selected at a time.
                ImageView checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check1);
                checkView.setVisibility(View.VISIBLE);
                checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check2);
                checkView.setVisibility(View.INVISIBLE);
                checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check3);
                checkView.setVisibility(View.INVISIBLE);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type1)).setTextColor(Color.WHITE);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type2)).setTextColor(Color.BLACK);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type3)).setTextColor(Color.BLACK);
                // The onPostInit runnable reads this field when it routes a picture.
                ScanActivity.this.type = 1;
            }
        });
        ((TextView) this.findCachedView(ViewIds.tv_scan_type2)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ImageView checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check1);
                checkView.setVisibility(View.INVISIBLE);
                checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check2);
                checkView.setVisibility(View.VISIBLE);
                checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check3);
                checkView.setVisibility(View.INVISIBLE);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type1)).setTextColor(Color.BLACK);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type2)).setTextColor(Color.WHITE);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type3)).setTextColor(Color.BLACK);
                ScanActivity.this.type = 2;
            }
        });
        ((TextView) this.findCachedView(ViewIds.tv_scan_type3)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ImageView checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check1);
                checkView.setVisibility(View.INVISIBLE);
                checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check2);
                checkView.setVisibility(View.INVISIBLE);
                checkView = (ImageView) ScanActivity.this.findCachedView(ViewIds.iv_scan_check3);
                checkView.setVisibility(View.VISIBLE);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type1)).setTextColor(Color.BLACK);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type2)).setTextColor(Color.BLACK);
                ((TextView) ScanActivity.this.findCachedView(ViewIds.tv_scan_type3)).setTextColor(Color.WHITE);
                ScanActivity.this.type = 3;
            }
        });
        // Preselect the scan type given by the caller.
        TextView typeView;
        // Example: type 3 clicks tab three, while type 1 or any value other than 2 and 3, such as
        // 0, clicks tab one, whose handler resets the field to 1.
        switch (this.type) {
            case 2:
                typeView = (TextView) this.findCachedView(ViewIds.tv_scan_type2);
                break;
            case 3:
                typeView = (TextView) this.findCachedView(ViewIds.tv_scan_type3);
                break;
            default:
                typeView = (TextView) this.findCachedView(ViewIds.tv_scan_type1);
        }

        // The programmatic click runs the tab handler, so the check marks, colours and type field
        // all match the preselection.
        typeView.callOnClick();
        ((QMUIRadiusImageView2) this.findCachedView(ViewIds.iv_picker)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityResultLauncher<MediaPickerParameter> launcher = ScanActivity.this.pickerLauncher;
                // Opens the picker with default parameters; the result returns to the callback
                // registered in init.
                launcher.launch(new MediaPickerParameter());
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.ib_close)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Closing leaves the screen without handing on any path.
                ScanActivity.this.finish();
            }
        });
        TextureView previewView = (TextureView) this.findCachedView(ViewIds.texture_view);
        // Created only here, after the preview view has been made visible; the focus and shutter
        // actions below go through this helper.
        this.camera = new Camera2Helper(this, previewView);
        ((CameraFocusView) this.findCachedView(ViewIds.camera_focus_view)).setOnTouchListener(new View.OnTouchListener() {

            public final boolean onTouch(View v, MotionEvent event) {
                // Only a press starts a focus, at the touch point.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((CameraFocusView) ScanActivity.this.findCachedView(ViewIds.camera_focus_view)).setTouchFocusRect(event.getX(), event.getY());
                    Camera2Helper helper = ScanActivity.this.camera;
                    if (helper != null) {
                        // Hides the focus rectangle once focusing is done.
                        final class FocusDoneCallback extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
                            FocusDoneCallback() {
                                super(0);
                            }

                            @Override
                            public Unit invoke() {
                                this.hideFocusRect();
                                return Unit.INSTANCE;
                            }

                            public final void hideFocusRect() {
                                ((CameraFocusView) ScanActivity.this.findCachedView(ViewIds.camera_focus_view)).hideTouchFocusRect();
                            }
                        }
                        // clickFocus receives the same touch coordinates as the focus rectangle,
                        // together with the callback that hides the rectangle.
                        helper.clickFocus(event.getX(), event.getY(), new FocusDoneCallback());
                    }
                }

                // Returning true for every event keeps the whole touch sequence on the focus view,
                // including moves and releases, which do nothing.
                return true;
            }

        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.ib_take_picture)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Camera2Helper helper = ScanActivity.this.camera;
                if (helper != null) {
                    // Shutter presses are ignored while the helper does not exist.
                    helper.takePicture();
                }

            }
        });
        Camera2Helper helper = this.camera;
        if (helper != null) {
            // Results of takePicture come back through onSavePictureSuccess or onSavePictureFail.
            helper.setSavePictureListener(this);
        }

    }

    @Override
    public void onSavePictureSuccess(String path) {
        // A captured photo follows the same route as a picked picture.
        this.handlePicturePath(path);
    }

    @Override
    public void onSavePictureFail() {
        // No path is stored on failure, so nothing is handed on; the tip is anchored on the
        // shutter button.
        showErrorTip((QMUIAlphaImageButton) findCachedView(ViewIds.ib_take_picture), "拍摄异常！");
    }

    // Looks up each view once and keeps it by id.
    public View findCachedView(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null lookup result is cached too, but it reads back as null, so the view is looked up
        // again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
