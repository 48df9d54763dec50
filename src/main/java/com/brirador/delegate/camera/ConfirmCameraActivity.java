/*
 * Shows a just-captured photo scaled to the space above a bottom button bar, lets the user draw
 * red marks on it when allowed, and saves the marked image as a JPEG whose path goes back to the
 * caller. The photo arrives as encoded bytes in a sticky event delivered when initView registers;
 * once the bottom bar has been laid out, the photo is scaled, copied onto a mutable bitmap and
 * shown. Touches and the clear button share the same canvas and paint over that bitmap. The bar's
 * buttons clear the marks, finish without a result, finish with code 999, or save and finish with
 * RESULT_OK.
 */
package com.brirador.delegate.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmCameraActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Photo decoded from the sticky event; replaced by its scaled copy on first layout and redrawn
     * by the clear button, so it has to stay unrecycled until the save.
     */
    private Bitmap bmp;

    private String UrlImg = "";

    private int Type = 0;

    /**
     * Bound to the looper of the thread that constructs the activity, so posted work runs there.
     */
    private Handler handler = new Handler();

    private ImageView imageView;
    private LinearLayout bottom_LL;
    private LinearLayout clean_LL;
    private LinearLayout back_LL;
    private LinearLayout retack_LL;
    private TextView takeTxt;
    private View line1;

    /**
     * Mutable copy that is shown and drawn on; marks go here and not on bmp, so clearing can
     * restore the plain photo from bmp. Null before the first layout and after a save.
     */
    private Bitmap drawBitmap;

    private Canvas canvas;
    private Paint paint;

    /**
     * Last touch point; after each move segment its end becomes the next start, so a stroke
     * follows the finger as connected segments.
     */
    private float downX = 0f, downY = 0f, upX = 0f, upY = 0f;

    //是否能标记
    private Boolean isCanDraw = false;

    //底部控件高度
    private int py = 0,//底部高度
            ph = WINDOWS_HEIGHT_PX, pw = WINDOWS_WIDTH_PX;//宽高

    //定义一个默认的图片保存的文件夹地址
    public static int WINDOWS_WIDTH_PX = 720;
    /**
     * ph and pw take these defaults in their initializers (statics are set before any instance
     * exists); initView then overwrites them with the real display size.
     */
    public static int WINDOWS_HEIGHT_PX = 1280;
    /**
     * Inserted between the external storage path and the photo folder when getFile builds the save
     * directory.
     */
    public static final String CACHE_DIR = "";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_confirm_camera;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_black));

        // Registering delivers the pending sticky TransmitPhotoBean, which sets bmp; the layout
        // callback below dereferences bmp, so the photo has to arrive before that callback runs.
        EventBus.getDefault().register(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display height; the photo is later fitted to this height minus the bottom bar.
        ph = dm.heightPixels;
        pw = dm.widthPixels;

        // Extras are read only when present, so otherwise the field defaults of 0 and false apply.
        if (getIntent().hasExtra("Type")) {
            Type = getIntent().getIntExtra("Type", 0);
        }
        if (getIntent().hasExtra("isCanDraw")) {
            isCanDraw = getIntent().getBooleanExtra("isCanDraw", false);
        }

        bottom_LL = (LinearLayout) findViewById(R.id.bottom_LL);
        imageView = (ImageView) findViewById(R.id.img_preview);
        back_LL = (LinearLayout) findViewById(R.id.back_LL);
        clean_LL = (LinearLayout) findViewById(R.id.clean_LL);
        retack_LL = (LinearLayout) findViewById(R.id.retack_LL);
        back_LL = (LinearLayout) findViewById(R.id.back_LL);
        line1 = findViewById(R.id.line1);
        takeTxt = (TextView) findViewById(R.id.takeTxt);

        //底部图标栏计算
        bottom_LL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the scaling runs once; global layout fires on every layout
                // pass, and a second run would rescale bmp again.
                bottom_LL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                py = bottom_LL.getHeight();
                //图片放大
                double scaleP = ((ph - py) * 1.0) / bmp.getHeight();
                bmp = big(bmp, (float) scaleP * bmp.getWidth(), ph - py);

                // createBitmap with width, height and config returns a mutable bitmap, which a
                // Canvas needs; the scaled photo is then copied onto it.
                drawBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

                LogUtil.d(drawBitmap.getHeight() + "---" + drawBitmap.getWidth());

                canvas = createCanvas(drawBitmap);
                paint = creatPaint();

                canvas.drawBitmap(bmp, 0f, 0f, paint);

                imageView.setImageBitmap(drawBitmap);

                // Touch drawing and the clear button appear only when the caller passed isCanDraw
                // as true; otherwise the preview cannot be marked.
                if (isCanDraw) {
                    line1.setVisibility(View.VISIBLE);
                    clean_LL.setVisibility(View.VISIBLE);
                    imageView.setOnTouchListener(ConfirmCameraActivity.this);
                } else {
                    line1.setVisibility(View.GONE);
                    clean_LL.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TransmitPhotoBean bitmap) {
        LogUtil.d("------------------------------照片byte数组");
        byte[] temp = bitmap.mBitmapByte;
        // Turns the encoded bytes back into a bitmap on the main thread, as the subscription's
        // thread mode requires.
        this.bmp = BitmapFactory.decodeByteArray(temp, 0, temp.length);
        // Removed so the same photo is not delivered again to a later sticky registration.
        EventBus.getDefault().removeStickyEvent(bitmap);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    /**
     * 位图缩放
     *
     * @param bitmap 需要处理的位图
     * @param x      目标宽度
     * @param y      目标高度
     * @return 处理后的位图
     */
    public static Bitmap big(Bitmap bitmap, float x, float y) {
        // Scales by independent factors x/w and y/h, so the aspect ratio holds only when the
        // caller passes proportional targets, as the layout callback does; the final true turns on
        // bitmap filtering.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(x / w, y / h);// 长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on each resume; each call replaces the previous listener on the
        // same view.
        clean_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paint = new Paint();
                // CLEAR wipes every pixel of drawBitmap, then SRC copies bmp back at the origin
                // with an identity matrix, restoring the unmarked photo at the same size.
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR));
                canvas.drawPaint(paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawBitmap(bmp, createMatrix(), paint);
                imageView.invalidate();

                // paint is shared with onTouch, so it is reset to the red 10px stroke; otherwise
                // later strokes would be drawn with this SRC paint.
                paint = creatPaint();
            }
        });

        retack_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                ConfirmCameraActivity.this.finish();
            }
        });

        back_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 999 with no data, distinct from both cancel and OK.
                setResult(999);
                ConfirmCameraActivity.this.finish();
            }
        });

        // Saving needs drawBitmap, which is null until the first layout and again after a save, so
        // taps at those times do nothing.
        takeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存照片
                if (drawBitmap != null) {
                    showLoading("处理中,请稍候...");
                    final File file = getFile();
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // Writes the marked bitmap, not bmp, as a JPEG at quality 80.
                        drawBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                        // The view is cleared before recycling so it never draws a recycled
                        // bitmap; setting drawBitmap to null also blocks a second save.
                        imageView.setImageBitmap(null);
                        drawBitmap.recycle();
                        drawBitmap = null;
                        bmp.recycle();
                        System.gc();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        closeLoading();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        closeLoading();
                        return;
                    }

                    // Finishing is posted to the handler, so it runs on a later turn of the looper
                    // instead of inside this click; the file path goes back under "result" with
                    // RESULT_OK.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            Intent intent = new Intent();
                            intent.putExtra("result", file.getAbsolutePath());
                            setResult(Activity.RESULT_OK, intent);
                            ConfirmCameraActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * 创建一个文件
     *
     * @return
     */
    private File getFile() {
        Date now = new Date(System.currentTimeMillis());
        //定义了一个SimpleDateFormat 实例 用于格式化
        SimpleDateFormat input = new SimpleDateFormat("yyyyMM");
        String time = input.format(now);
        // One folder per month under BriraDor/TakePhoto, named yyyyMM. mkdirs creates any missing
        // parents.
        File tempFile = new File(PathUtil.getExternalStoragePath() + CACHE_DIR + "/BriraDor/TakePhoto/" + time + "/");

        //判断文件夹是否存在如果不存在则创建 返回文件夹
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        //保存的图片名称
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        // The quoted IMG is literal text, and names resolve only to the second, so two saves
        // within the same second share a name and the later FileOutputStream overwrites the
        // earlier file.
        String filename = format.format(now) + ".jpg";
        return new File(tempFile, filename);

    }

    /**
     * 创建画布
     *
     * @param bitmap
     * @return
     */
    private Canvas createCanvas(Bitmap bitmap) {
        return new Canvas(bitmap);
    }

    /**
     * 创建画笔
     *
     * @return
     */
    private Paint creatPaint() {
        // A new Paint each time, so no xfermode left from the clear button carries over into the
        // red 10px stroke used for marks.
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        return paint;
    }

    /**
     * 转换矩阵
     *
     * @return
     */
    private Matrix createMatrix() {
        return new Matrix();
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds fills outWidth and outHeight and
     * returns null, and the stream is reopened because the first one has already been read.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap result = null;
        try {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            int displayHeight = metrics.heightPixels;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            result = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

            int desiredWidth = displayWidth;
            int desiredHeight = displayHeight;
            // Quotients of two ints, e.g. a 4320x7680 image on a 1080x1920 display gives
            // heightRatio 7680/1920 = 4 and widthRatio 4320/1080 = 4, so inSampleSize becomes 4.
            int heightRatio = (int) Math.ceil(options.outHeight / desiredHeight);
            int widthRatio = (int) Math.ceil(options.outWidth / desiredWidth);
            // Subsampling applies only when both ratios exceed 1, using the larger; otherwise
            // inSampleSize keeps its default and the image decodes at full size.
            if (heightRatio > 1 && widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    options.inSampleSize = heightRatio;
                } else {
                    options.inSampleSize = widthRatio;
                }
            }

            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

        } catch (FileNotFoundException e) {
            // A missing file leaves result null, because the bounds-only pass returns null, so
            // callers get null back.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // DOWN only records the start point; MOVE and UP each draw a segment from it and
        // invalidate the view so the mark shows immediately.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下的坐标
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:// 移动过程中的坐标
                upX = event.getX();
                upY = event.getY();
                canvas.drawLine(downX, downY, upX, upY, paint);
                imageView.invalidate();
                downX = upX;
                downY = upY;
                break;
            case MotionEvent.ACTION_UP:// 最后抬起的坐标
                upX = event.getX();
                upY = event.getY();
                canvas.drawLine(downX, downY, upX, upY, paint);
                imageView.invalidate();
                break;
        }
        // Returning true consumes ACTION_DOWN, which the view needs in order to keep receiving the
        // MOVE and UP events of the same gesture.
        return true;
    }
}
