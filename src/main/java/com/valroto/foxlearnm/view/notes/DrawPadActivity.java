/*
 * Hosts a DrawPadView inside the LinearLayout imgv, either blank or drawn over a PNG fetched from
 * a URL built from the intent's "n_name" extra. The fetch runs on a worker thread and reports to
 * MyHandler, which creates the pad once the bitmap arrives or after a second failed attempt; pv
 * stays null until then, and the click and close paths check for that. All toolbar buttons share
 * one listener that sets colorFlag and widthFlag, swaps highlighted and plain icons, and rebuilds
 * pv.mPaint from the two flags. Closing by button or back key goes through isSave, which either
 * finishes at once or asks whether to save first.
 */
package com.valroto.foxlearnm.view.notes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.minterface.DialogConfirmListener;
import com.valroto.foxlearnm.view.utils.DrawPadView;
import com.valroto.foxlearnm.view.utils.dialog.DialogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DrawPadActivity extends MyActivity {
    private ImageView btnRed;
    private ImageView btnBlack;
    private ImageView btnBlue;
    private ImageView btnClear;
    private ImageView btnEraser;
    private ImageView btnPen;
    private ImageView btnUndo;
    private ImageView btnRedo;
    private ImageView btnPenMax;
    private ImageView btnPenMid;
    private ImageView btnSave;
    private ImageView btnClose;
    private LinearLayout mt;
    /**
     * Last value passed to setpenstyle; in this code only 6, from the eraser button.
     */
    int penstyle = 0;
    /**
     * Null until the pad is created, either directly in onCreate or later by initDrawPad from the
     * handler.
     */
    DrawPadView pv = null;
    /**
     * Empty when no picture was requested or when both download attempts failed, so the pad is
     * created with an empty URI in those cases.
     */
    String imageUri = "";
    String maximageUrl = "";
    int pencolor;
    int penWidth;
    /**
     * 0 = red, 1 = black, 2 = blue; starts at 2 to match the blue icon highlighted in init.
     */
    public int colorFlag = 2;
    /**
     * 0 = width 8, 1 = width 5; starts at 1 to match the mid-pen icon highlighted in init.
     */
    public int widthFlag = 1;
    /**
     * Created during activity construction, so it is bound to that thread's looper and its
     * handleMessage runs there, not on the download thread.
     */
    private Handler handler = new MyHandler();
    /**
     * Written by the download thread and read when the pad is built; recycled by clearBitmap.
     */
    private Bitmap bm = null;
    /**
     * Allows exactly one retry of a failed download before falling back to a blank pad.
     */
    private boolean reLoadFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_drawpad_layout);
        mt = (LinearLayout) findViewById(R.id.imgv);
        init();// 初始化
        addListener();// 画笔事件监听
        // Example: n_name "a1" with jobNo 7 gives drawUrl + "7/bigPic/a1.png"; the pad is only
        // created after the download reports back.
        if (getIntent().hasExtra("n_name")) {
            Bundle bundle = this.getIntent().getExtras();
            imageUri = UrlConst.drawUrl + CommonApplication.jobNo
                    + "/bigPic/" + bundle.getString("n_name") + ".png";
            loadBigPic();
        } else {
            // No picture to load, so the pad is built at once with the empty URI and a null
            // bitmap.
            pv = new DrawPadView(DrawPadActivity.this, imageUri, bm);
            pv.initCanvas();
            pv.initPaint();
            mt.addView(pv);
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // arg1 comes from mySendMessage: 1 after a non-null bitmap was decoded, 0 after an
            // IOException.
            if (msg.arg1 == 1) {
                initDrawPad();
                System.out.println("111111下载成功");
            } else if (msg.arg1 == 0) {
                // The new thread only posts its result back through this same handler, so
                // reLoadFlag is already false by the time that result is handled and a second
                // failure lands in the else branch.
                if (reLoadFlag) {// 如果是第一次下载图片失败，重新加载一下
                    loadBigPic();
                    reLoadFlag = false;
                } else {
                    // Clearing the URI before building the pad means the second failure yields a
                    // blank pad rather than leaving pv null.
                    imageUri = "";
                    initDrawPad();
                }
            }
        }
    }

    private void initDrawPad() {
        pv = new DrawPadView(DrawPadActivity.this, imageUri, bm);
        pv.initCanvas();
        pv.initPaint();
        mt.addView(pv);
    }

    /**
     * NewApi is suppressed for View.setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    private void init() {
        btnRed = (ImageView) findViewById(R.id.btnRed);
        btnBlack = (ImageView) findViewById(R.id.btnBlack);
        btnBlue = (ImageView) findViewById(R.id.btnBlue);
        btnEraser = (ImageView) findViewById(R.id.btnEraser);
        btnClear = (ImageView) findViewById(R.id.btnClear);
        btnPenMax = (ImageView) findViewById(R.id.btnPenMax);
        btnPenMid = (ImageView) findViewById(R.id.btnPenMid);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnRedo = (ImageView) findViewById(R.id.btnRedo);
        btnUndo = (ImageView) findViewById(R.id.btnUndo);
        btnClose = (ImageView) findViewById(R.id.btnClose);

        // These two highlights mirror the defaults colorFlag = 2 and widthFlag = 1.
        btnBlue.setBackground(getResources().getDrawable(R.drawable.pen_blue2));

        btnPenMid.setBackgroundResource(R.drawable.pen_mid2);
    }

    private void loadBigPic() {
        new Thread() {

            private void mySendMessage(int flag) {
                Message msg = new Message();
                msg.arg1 = flag;
                handler.sendMessage(msg);
            }

            @Override
            public void run() {
                try {
                    // Blocking network read, which is why it runs off the main thread.
                    bm = BitmapFactory.decodeStream(new URL(imageUri)
                            .openStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    mySendMessage(0);
                    return;
                }
                // A message is only sent for a non-null decode result; the pad itself is created
                // on the handler's thread.
                if (bm != null) {
                    mySendMessage(1);
                }
            }
        }.start();
    }

    private void addListener() {
        MyOnClickListener myListener = new MyOnClickListener(
                DrawPadActivity.this);
        btnRed.setOnClickListener(myListener);
        btnBlack.setOnClickListener(myListener);
        btnBlue.setOnClickListener(myListener);
        btnPenMax.setOnClickListener(myListener);
        btnPenMid.setOnClickListener(myListener);
        btnEraser.setOnClickListener(myListener);
        btnClear.setOnClickListener(myListener);
        btnSave.setOnClickListener(myListener);
        btnUndo.setOnClickListener(myListener);
        btnRedo.setOnClickListener(myListener);
        btnClose.setOnClickListener(myListener);
    }

    private class MyOnClickListener implements View.OnClickListener {

        public MyOnClickListener(Context context) {
        }

        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            // 图片还在下载, 画板还没有: 只有关闭可用
            if (pv == null) {
                if (v.getId() == R.id.btnClose) {
                    isSave();
                }
                return;
            }
            switch (v.getId()) {
                case R.id.btnClose:
                    isSave();
                    break;
                case R.id.btnRed:
                    setcolor(Color.RED);
                    colorFlag = 0;
                    break;
                case R.id.btnBlack:
                    setcolor(Color.BLACK);
                    colorFlag = 1;
                    break;
                case R.id.btnBlue:
                    setcolor(Color.BLUE);
                    colorFlag = 2;
                    break;
                case R.id.btnPenMax:
                    widthFlag = 0;
                    setStrokeWidth(8);
                    break;
                case R.id.btnPenMid:
                    setStrokeWidth(5);
                    widthFlag = 1;
                    break;
                case R.id.btnEraser:
                    // pv.flag is set to 1 only here; setcolor, setStrokeWidth and the clear branch
                    // reset it to 0.
                    pv.flag = 1;
                    pv.eraser();
                    btnRed.setBackground(getResources().getDrawable(R.drawable.pen_red1));
                    btnBlack.setBackground(getResources().getDrawable(R.drawable.pen_black1));
                    btnBlue.setBackground(getResources().getDrawable(R.drawable.pen_blue1));

                    setpenstyle(6);
                    break;
                case R.id.btnClear:
                    // When the two counts differ the user is asked first; the dialog returns at
                    // once, so the icon reset below runs before the user answers.
                    if (pv.clearPathCount != pv.savePath.size()) {
                        String msg = "将为您清除所有记录，清除前是否保存？";
                        showClearConfirmDialog(msg);
                    } else {
                        pv.removeAllPaint();
                    }
                    pv.flag = 0;
                    int color = pv.mPaint.getColor();
                    // Re-highlights whichever color and width the current paint already uses,
                    // since the eraser click had dimmed the color icons.
                    if (color == Color.BLUE) {
                        btnBlue.setBackground(getResources().getDrawable(R.drawable.pen_blue2));
                    } else if (color == Color.RED) {
                        btnRed.setBackground(getResources().getDrawable(R.drawable.pen_red2));
                    } else if (color == Color.BLACK) {
                        btnBlack.setBackground(getResources().getDrawable(R.drawable.pen_black2));
                    }

                    float width = pv.mPaint.getStrokeWidth();
                    // Widths are compared as floats, and 8 and 5 are exact, so equality holds for
                    // the values set here.
                    if (width == 8) {
                        btnPenMax.setBackground(getResources().getDrawable(R.drawable.pen_max2));
                    } else if (width == 5) {
                        btnPenMid.setBackground(getResources().getDrawable(R.drawable.pen_mid2));
                    }
                    btnEraser.setBackground(getResources().getDrawable(R.drawable.eraser));

                    break;
                case R.id.btnUndo:
                    pv.undo();
                    break;
                case R.id.btnRedo:
                    pv.redo();
                    break;
                case R.id.btnSave:
                    pv.SaveCurrentImage(0);
                    break;
            }
            // Runs after every handled click, including eraser, undo, redo, save and close, and
            // replaces pv.mPaint with a fresh Paint. With widthFlag and colorFlag holding only the
            // values set above, exactly one branch matches; for example widthFlag 1 and colorFlag
            // 0 give red at width 5.
            if (widthFlag == 0 && colorFlag == 0) {// 最上面论文笔，颜色红色
                pv.mPaint = new Paint();
                pv.mPaint.setColor(Color.RED);
                pv.mPaint.setStrokeWidth(8);
            } else if (widthFlag == 0 && colorFlag == 1) {// 最上面论文笔，颜色黑色
                pv.mPaint = new Paint();
                pv.mPaint.setColor(Color.BLACK);
                pv.mPaint.setStrokeWidth(8);
            } else if (widthFlag == 0 && colorFlag == 2) {// 最上面论文笔，颜色蓝色
                pv.mPaint = new Paint();
                pv.mPaint.setColor(Color.BLUE);
                pv.mPaint.setStrokeWidth(8);
            } else if (widthFlag == 1 && colorFlag == 0) {// 中间论文笔，颜色红色
                pv.mPaint = new Paint();
                pv.mPaint.setColor(Color.RED);
                pv.mPaint.setStrokeWidth(5);
            } else if (widthFlag == 1 && colorFlag == 1) {// 中间论文笔，颜色黑色
                pv.mPaint = new Paint();
                pv.mPaint.setColor(Color.BLACK);
                pv.mPaint.setStrokeWidth(5);
            } else if (widthFlag == 1 && colorFlag == 2) {// 中间论文笔，颜色蓝色
                pv.mPaint = new Paint();
                pv.mPaint.setColor(Color.BLUE);
                pv.mPaint.setStrokeWidth(5);
            }
            // Applied to whichever Paint the branch above created, so each rebuild gets the same
            // stroke settings.
            pv.mPaint.setAntiAlias(true);// 抗锯齿
            pv.mPaint.setDither(true);// 防抖动
            pv.mPaint.setStyle(Paint.Style.STROKE);// 设置空心
            pv.mPaint.setStrokeJoin(Paint.Join.ROUND); // 连接处圆弧形
            pv.mPaint.setStrokeCap(Paint.Cap.ROUND); // 笔刷圆弧型
        }
    }

    @SuppressLint({"NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi",
            "NewApi", "NewApi"})
    private void setcolor(int color) {
        // Choosing a color leaves eraser mode and restores the plain eraser icon.
        pv.flag = 0;
        btnEraser.setBackground(getResources().getDrawable(R.drawable.eraser));
        Drawable red = getResources().getDrawable(R.drawable.pen_red1);
        Drawable red1 = getResources().getDrawable(R.drawable.pen_red2);
        Drawable blue = getResources().getDrawable(R.drawable.pen_blue1);
        Drawable blue1 = getResources().getDrawable(R.drawable.pen_blue2);
        Drawable black = getResources().getDrawable(R.drawable.pen_black1);
        Drawable black1 = getResources().getDrawable(R.drawable.pen_black2);
        // Every color icon is reset to its "1" variant before the chosen one gets its "2" variant,
        // so only one is highlighted.
        btnRed.setBackground(red);
        btnBlack.setBackground(black);
        btnBlue.setBackground(blue);
        pencolor = color;
        // Switching works because the Color constants are compile-time ints; other colors leave
        // all three icons plain.
        switch (color) {
            case Color.RED:
                btnRed.setBackground(red1);
                break;
            case Color.BLACK:
                btnBlack.setBackground(black1);
                break;
            case Color.BLUE:
                btnBlue.setBackground(blue1);
                break;
        }

    }

    @SuppressLint({"NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi",
            "NewApi"})
    private void setpenstyle(int style) {
        // The eraser1 drawable marks the active tool; setcolor and setStrokeWidth put the plain
        // eraser icon back.
        Drawable eraserDrawable = getResources().getDrawable(
                R.drawable.eraser1);
        penstyle = style;
        switch (style) {
            case 0:// 默认为正常笔式
                btnPen.setBackground(eraserDrawable);
                pv.flag = 0;
                break;
            case 6:// 橡皮
                btnEraser.setBackground(eraserDrawable);
                break;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setStrokeWidth(int width) {
        btnRed.setBackground(getResources().getDrawable(R.drawable.pen_red1));
        btnBlack.setBackground(getResources().getDrawable(R.drawable.pen_black1));
        btnBlue.setBackground(getResources().getDrawable(R.drawable.pen_blue1));
        // The paint's current color decides which color icon is re-highlighted; a width click does
        // not change the color, so this still matches colorFlag.
        int color = pv.mPaint.getColor();
        if (color == Color.BLUE) {
            btnBlue.setBackground(getResources().getDrawable(R.drawable.pen_blue2));
        } else if (color == Color.RED) {
            btnRed.setBackground(getResources().getDrawable(R.drawable.pen_red2));
        } else if (color == Color.BLACK) {
            btnBlack.setBackground(getResources().getDrawable(R.drawable.pen_black2));
        }

        pv.flag = 0;
        btnEraser.setBackground(getResources().getDrawable(R.drawable.eraser));
        Drawable max1 = getResources().getDrawable(R.drawable.pen_max1);
        Drawable max2 = getResources().getDrawable(R.drawable.pen_max2);
        Drawable mid1 = getResources().getDrawable(R.drawable.pen_mid1);
        Drawable mid2 = getResources().getDrawable(R.drawable.pen_mid2);
        getResources().getDrawable(R.drawable.draw_notes_exit1);
        getResources().getDrawable(R.drawable.draw_notes_exit2);
        // As with colors, both width icons go plain and the one matching width is highlighted; any
        // width other than 8 or 5 leaves both plain.
        btnPenMax.setBackground(max1);
        btnPenMid.setBackground(mid1);
        penWidth = width;
        switch (width) {
            case 8:
                btnPenMax.setBackground(max2);
                break;
            case 5:
                btnPenMid.setBackground(mid2);
                break;
        }
    }

    /**
     * Used by the close button and the back key; every path ends in finish, either directly or
     * from the dialog callback.
     */
    public void isSave() {
        // 图片还在下载时没有可保存的笔记, 直接关闭
        if (pv == null) {
            finish();
            return;
        }
        // Closes without asking only when pv.savePathCount equals pv.savePath.size() and not
        // (clearFlag set with an empty savePath). Example: size 3, count 3, clearFlag false
        // closes; size 0, count 0, clearFlag true shows the dialog.
        if (pv.savePathCount == pv.savePath.size() && (!pv.clearFlag || pv.savePath.size() != 0)) {
            clearBitmap();
            finish();
        } else {
            String msg = "是否保存笔记？";
            showSaveConfirmDialog(msg);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true so the activity does not finish before isSave
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isSave();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showSaveConfirmDialog(String msg) {
        DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", msg, new DialogConfirmListener() {
            @Override
            public void chooseConfirm(boolean choose) {
                if (choose) {
                    // Argument 0 is what the save button also passes; in the save branch the
                    // activity does not recycle the bitmaps itself.
                    pv.SaveCurrentImage(0);
                    finish();
                } else {
                    clearBitmap();
                    finish();
                }
            }
        }, "保存", "不保存");
    }

    private void showClearConfirmDialog(String msg) {
        DialogUtils.getInstance().buildDoubleChoiceDialog(this, "提示", msg, new DialogConfirmListener() {
            @Override
            public void chooseConfirm(boolean choose) {
                if (choose) {
                    // Argument 1 is used only for saving before a clear; the activity stays open
                    // in both branches.
                    pv.SaveCurrentImage(1);
                } else {
                    pv.removeAllPaint();
                }
            }
        }, "保存", "不保存");
    }

    /**
     * Recycled bitmaps cannot be drawn again, so this is only called right before finish; callers
     * ensure pv is non-null.
     */
    private void clearBitmap() {
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        if (pv.mBitmap != null) {
            pv.mBitmap.recycle();
            pv.mBitmap = null;
        }
    }
}
