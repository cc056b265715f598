/*
 * Scrolling view that shows a parsed LrcDocument as one row per line inside a container placed
 * between blank spacers, each an eighth of the screen tall. loadLrc parses a file and setLrcPath
 * rebuilds the rows. updateLineOffsets must run after layout to measure each row's height and its
 * cumulative offset. scrollToLine uses those arrays to turn a time into a line, recolor that line
 * and animate the Scroller so the line sits one spacer below the top. Mode 1 builds clickable text
 * rows, and mode 2 builds selectable share rows whose chosen text getLrcContent joins.
 */
package com.brirebex.musicclient.lyric;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.widget.InnerScrollView;

/**
 * 滚动歌词视图。
 */
public class ScrollLrcView extends InnerScrollView {

    /**
     * downTime/upTime and downY/upY hold the last ACTION_DOWN and ACTION_UP and are used only to
     * recognise a tap.
     */
    private long downTime;

    private long upTime;

    private View.OnClickListener clickListener;

    /**
     * Selected lines keyed by line number; toggleSelection creates it lazily, and every rebuild
     * empties it.
     */
    SparseArray<String> selectedLines;

    /**
     * Line that is preselected when mode 2 rows are built.
     */
    private int index;

    BelletoMusicTrack track;

    LyricClickListener lyricClickListener;

    /**
     * 歌词行的容器，每行歌词对应一个子控件，第0个子控件为顶部留白。
     */
    private LinearLayout lyricContainer = null;

    /**
     * 歌词各行相对第一行的纵向偏移量。索引为歌词的行号，从0开始，[0]为0。
     */
    private int[] lineOffsets = null;
    /**
     * 歌词各行的高度
     */
    private int[] lineHeights = null;

    /**
     * 当前高亮的行，-1表示没有。
     */
    private int currentLine = -1;

    LrcDocument lrcFile = null;

    /**
     * 当前显示的歌词的路径
     */
    String lrcPath = null;

    /**
     * Set on ACTION_DOWN; while it is true, scrollToLine neither recolors nor scrolls.
     */
    boolean touching = false;

    private float downY = 0;
    private float upY = 0;

    /**
     * Posts autoScrollTask; ACTION_DOWN removes any pending run.
     */
    private Handler handler = new Handler();

    private AutoScrollResetTask autoScrollTask = new AutoScrollResetTask(ScrollLrcView.this);

    /**
     * Row style: 1 builds lyric text rows, 2 builds selectable share rows, and any other value
     * builds no line rows.
     */
    private int mode = 1;

    private int screenHeight = 0;
    private int screenWidth = 0;

    Context context;

    /**
     * Holds the target scroll position; scrollByOffset and startScrollBy measure from its final
     * values, and computeScroll applies it.
     */
    private Scroller scroller;

    Handler scrollHandler = new ScrollLrcHandler(ScrollLrcView.this);

    public ScrollLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context);
        setFocusable(false);
        setSmoothScrollingEnabled(true);
        initScreenSize();

    }

    /**
     * 重置行位置信息，并在首次调用时记录屏幕尺寸。
     */
    private void initScreenSize() {
        // Clearing the arrays makes hasLyricData false until updateLineOffsets measures again, and
        // setting currentLine to -1 forces the next scrollToLine to recolor and scroll.
        lineOffsets = null;
        lineHeights = null;
        currentLine = -1;
        // The screenWidth == 0 guard means the display is queried only once per view.
        if (screenWidth == 0) {
            // FIXME 不适应屏幕旋转
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels; // 屏幕宽度（像素）
            screenHeight = metric.heightPixels;
        }
    }

    /**
     * 清掉歌词，重新加载到歌词界面，置上默认提示文字
     */
    public void clearLyric() {
        lrcFile = null;
        lrcPath = null;
        // With lrcFile null, inflateLyrics shows the error or not-found text.
        inflateLyrics();
    }

    public void scrollByOffset(int x, int y, int during) {
        // Subtracting the scroller's final position turns x and y into absolute targets: a final Y
        // of 300 and y of 500 start a 200 px scroll.
        startScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY(), during);
    }

    public boolean hasSelection(int line) {
        if (selectedLines == null) {
            return false;
        }
        if (selectedLines.get(line, null) != null) {
            return true;
        }
        return false;
    }

    /**
     * Flips the line's selection and returns whether it was selected before the call, so true
     * means it was just removed.
     */
    public boolean toggleSelection(int line, String lineText) {
        if (selectedLines == null) {
            selectedLines = new SparseArray<String>();
        }
        boolean wasSelected;
        if (selectedLines.get(line, null) != null) {
            selectedLines.remove(line);
            wasSelected = true;
        } else {
            selectedLines.put(line, lineText);
            wasSelected = false;
        }
        return wasSelected;
    }

    private boolean hasLyricData() {
        return lrcFile != null && lineOffsets != null && lineHeights != null;
    }

    /**
     * content is a file path; when it equals the path already shown, the current document is
     * reused and the result only reports whether one is loaded.
     */
    public boolean loadLrc(String content) {
        boolean loaded;
        if (content != null && content.equals(lrcPath)) {
            loaded = (lrcFile != null);
        } else {
            // A new file resets the offsets and the highlighted line before parsing, because the
            // old measurements no longer match.
            initScreenSize();
            lrcFile = LrcDocument.load(context, content);
            loaded = (lrcFile != null);
        }
        return loaded;
    }

    /**
     * 滚动到指定的时间。
     *
     * @param time 播放时间
     */
    public void scrollToLine(int time) {
        if (!hasLyricData()) {
            return;
        }
        int line = this.lrcFile.findLineIndex(time);

        if (line < 0 || line > lineOffsets.length - 1) {
            return; // 没有歌词或者无时间点
        }

        if (lineHeights[line] == 0) {//第一次滚动过来时候获取不到歌词高度信息，致使设置的歌词偏移不对
            if (lyricContainer != null) {
                // This call only measures; the scroll waits for the next tick, when the heights
                // are known.
                updateLineOffsets();

            }
        } else {
            int offset = lineOffsets[line];

            // Only a change of line recolors and scrolls, so repeated ticks within one line do
            // nothing.
            final boolean changed = (currentLine != line);

            if (changed && line >= 0 && !touching && lyricContainer != null) {
                // Child 0 is the top spacer, so line i is child i + 1.
                TextView lineView = (TextView) lyricContainer.getChildAt(line + 1);
                if (lineView != null) {
                    // The new line takes the highlight color and the previous line goes back to
                    // white.
                    lineView.setTextColor(0xff2697f5);
                    if (currentLine >= 0) {
                        TextView previousLineView = (TextView) lyricContainer.getChildAt(currentLine + 1);
                        if (previousLineView != null) {
                            previousLineView.setTextColor(0xffffffff);
                        }
                    }
                }
                scrollByOffset(0, offset, 0);
                currentLine = line;
            }

        }

    }

    /**
     * @param offsetX X位置偏移量
     * @param offsetY Y位置偏移量
     */
    public void startScrollBy(int offsetX, int offsetY, int scrollFlag) {
        int during = 2500;
        // If lineHeights is null or empty, the exception is swallowed and the duration stays 2500.
        try {
            if (Math.abs(offsetY) > 3 * lineHeights[0]) {
                during = 10;
            }
        } catch (Exception e) {

        }
        // Starting from the final values means a new scroll begins where the previous one was
        // heading; invalidate then drives computeScroll.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), offsetX, offsetY, during);
        invalidate();
    }

    /**
     * 根据已加载的歌词填充歌词视图，没有歌词时显示提示文字。
     *
     * @return 是否有歌词
     */
    public boolean inflateLyrics() {

        // 成功和失败，歌词视图都得填上点东西
        this.removeAllViews();
        if (selectedLines != null) {
            selectedLines.clear();
        }
        lyricContainer = (LinearLayout) inflate(context, R.layout.lyric_body, null);
        // 对于没有歌词的也加提示语句，但是颜色不同，内容不同……
        this.addView(lyricContainer);

        // 上下留白
        TextView topSpacer = new TextView(getContext());
        // Both spacers are an eighth of the screen tall, so the line at the scroll target sits
        // that far below the top edge.
        topSpacer.setHeight(screenHeight / 8);
        topSpacer.setWidth(screenWidth);
        topSpacer.setBackgroundColor(0x0);
        TextView bottomSpacer = new TextView(getContext());
        bottomSpacer.setHeight(screenHeight / 8);
        bottomSpacer.setWidth(screenWidth);
        bottomSpacer.setBackgroundColor(0x0);
        // The top spacer goes in at index 0, which is why line rows are read from index i + 1.
        lyricContainer.addView(topSpacer, 0);

        if (lrcFile != null) {
            currentLine = -1;
            int countLine = lrcFile.getLineCount();
            for (int i = 0; i < countLine; i++) {
                TextView textView;
                switch (mode) {
                    case 1:
                        textView = (TextView) inflate(context, R.layout.lyric_sentence, null);
                        textView.setText(lrcFile.getLineText(i));
                        textView.setOnClickListener(new LineClickListener(this,i));
                        textView.setOnLongClickListener(new LineLongClickListener(this,i));
                        lyricContainer.addView(textView);
                        break;
                    case 2:
                        LinearLayout layout = (LinearLayout) inflate(context, R.layout.item_lrcshare, null);
                        lyricContainer.addView(layout);
                        final ImageView ivPic = (ImageView) layout.findViewById(R.id.iv_sel);
                        final TextView tvLrc = (TextView) layout.findViewById(R.id.tv_lrc);
                        tvLrc.setText(lrcFile.getLineText(i));
                        if (TextUtils.isEmpty(lrcFile.getLineText(i))) {
                            ivPic.setVisibility(GONE);

                        }
                        // The preset index gets selected each time the view is rebuilt; the
                        // selection map was cleared above, so toggleSelection adds it.
                        if (index == i) {
                            toggleSelection(i, lrcFile.getLineText(i));
                            ivPic.setBackgroundResource(R.drawable.lrcshare_iv_pre);
                            tvLrc.setTextColor(0xff2697f5);
                            layout.setBackgroundColor(0xff333333);
                        }
                        layout.setOnClickListener(new LineSelectListener(this,i,ivPic,tvLrc));
                        break;
                }

            }

            lyricContainer.addView(bottomSpacer);

            // 由于行布局还没有完成，下面的工作放到延迟任务里执行
            postDelayed(new ScrollResumeTask(this), 1000);
            return true;
        } else {
            final TextView textView = (TextView) inflate(context, R.layout.lyric_sentence, null);
            try {
                // If getErrorText throws, the lrc_file_not_found string is shown instead.
                textView.setText(LrcDocument.getErrorText());
            } catch (Exception exp) {
                textView.setText(context.getResources().getString(R.string.lrc_file_not_found));
            }
            textView.setTextColor(0xFFffffff);
            lyricContainer.addView(textView);
            return false;
        }
    }

    /**
     * 加载歌词文件
     *
     * @param path 文件路径
     * @return 是否加载成功
     * @see #inflateLyrics()
     */
    public boolean setLrcPath(String path) {
        // Returns false for null, returns true without rebuilding when the path is already shown,
        // and otherwise returns what inflateLyrics reports.
        if (path == null) {
            return false;
        }

        if (path.equals(this.lrcPath)) {
            return true;
        }
        this.lrcPath = path;
        return inflateLyrics();

    }

    /**
     * 重新计算各行的偏移量和高度。 由于行是动态布局的，布局完成后才能得到文本行的准确高度。
     */
    public void updateLineOffsets() {
        // Heights come from the laid-out rows, so this is only meaningful after layout, and it
        // rebuilds both arrays from scratch; row heights 40, 60, 50 give offsets 0, 40, 100.
        int accum = 0;
        // initScreenSize also sets currentLine to -1, so the next scrollToLine re-highlights and
        // re-scrolls.
        initScreenSize();
        // 如果底层数据没有初始化完成。就不做布局。
        if (lrcFile != null) {
            int countLine = lrcFile.getLineCount();
            lineOffsets = new int[countLine];
            lineOffsets[0] = accum;
            lineHeights = new int[countLine];
            for (int i = 0; i < countLine; i++) {
                View lineView = lyricContainer.getChildAt(1 + i);
                // A missing row leaves its height at 0 and adds nothing, and scrollToLine treats a
                // height of 0 as unmeasured.
                if (lineView != null) {
                    int height = lineView.getHeight();
                    lineHeights[i] = height;
                    accum += height;
                    if (i < (countLine - 1)) {
                        lineOffsets[i + 1] = accum;
                    }
                }
            }

        }

    }

    @Override
    public void computeScroll() {
        // 调用startScroll的时候scroller.computeScrollOffset()返回true，
        if (scroller.computeScrollOffset()) {

            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 通过重绘来不断调用computeScroll
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public int getIndex() {
        return index;
    }

    public String getLrcContent() {
        StringBuilder sb = new StringBuilder();
        if (mode == 2 && selectedLines != null) {
            for (int i = 0; i < selectedLines.size(); i++) {
                sb.append(selectedLines.valueAt(i));
                // 最后一项以句号结尾，其余以逗号分隔
                if (i < selectedLines.size() - 1) {
                    sb.append(",");
                } else {
                    sb.append(".");

                }
            }
        }
        return sb.toString();
    }

    public int getType() {
        return mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger schedules autoScrollTask in 2 s, and a new touch-down removes
                // it before it runs.
                handler.postDelayed(autoScrollTask, 2000);
                upY = event.getY();
                upTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(autoScrollTask);
                downTime = System.currentTimeMillis();
                downY = event.getY();
                touching = true;
                break;
        }
        // This is checked only when the finger lifts, so each tap can fire the click at most
        // once.
        if (event.getAction() == MotionEvent.ACTION_UP && (Math.abs(upTime - downTime) < 300) && (Math.abs(upY - downY) < 20) && clickListener != null) {
            // A tap is shorter than 300 ms and moves less than 20 px vertically between down and
            // up.
            clickListener.onClick(this);
        }
        // The event still reaches the scroll view, so dragging scrolls as usual.
        return super.onTouchEvent(event);
    }

    public void setClickListener(LyricClickListener clickListener) {
        // Stored apart from clickListener; the tap check in onTouchEvent uses only clickListener.
        this.lyricClickListener = clickListener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Keeps the listener for the tap check in onTouchEvent instead of handing it to View.
        this.clickListener = l;
    }

    public void setTrack(BelletoMusicTrack track) {
        this.track = track;
    }

    public void setType(int mode) {
        // Takes effect the next time inflateLyrics rebuilds the rows.
        this.mode = mode;
    }
}
