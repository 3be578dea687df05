/*
 * A bottom dialog with a four-level text-size slider whose choice is stored as a progress value
 * under textprogress. On open, the stored value (33 if none) is mapped to a level by fixed bands,
 * and the thumb is placed at that level's exact point. While dragging, the label follows the
 * nearest level. On release the thumb snaps there, the level's point is saved, and its label from
 * the textsize string array is passed to onTextSizeChangeListener.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 正文字号设置：底部弹出的四档滑块（小、标准、大、超大）。
 * 选择结果以 0~100 的进度保存在 "textprogress"（0、33、66、100 四档，与新闻详情读取时的
 * 分段一致），并把该档的名称（字符串数组 "textsize"）回调给 onTextSizeChangeListener。
 */
public class TextSizeSetDialog extends UpPopBottomDialog {

    public static final String KEY_TEXT_PROGRESS = "textprogress";
    /** 各档保存的进度值 */
    private static final int[] LEVEL_PROGRESS = {0, 33, 66, 100};

    public OnTextSizeChangeListener onTextSizeChangeListener;

    private final Context context;
    private SeekBar seekbar;
    private TextView tv_size;
    private String[] textsizes;

    public TextSizeSetDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(String length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("textsize_set_dialog"));
        seekbar = (SeekBar) findViewById(Res.getWidgetID("seekbar"));
        tv_size = (TextView) findViewById(Res.getWidgetID("tv_size"));
        View tv_cancel = findViewById(Res.getWidgetID("tv_cancel"));
        textsizes = Res.getStringArray("textsize");

        seekbar.setMax(100);
        // The bands accept values that are not level points: a stored 40, for example, opens at
        // level 1 with the thumb at 33.
        int level = levelOf(Utils.obtainIntData(context, KEY_TEXT_PROGRESS, 33));
        seekbar.setProgress(LEVEL_PROGRESS[level]);
        showLevel(level);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label. The snap in onStopTrackingTouch is made in
                // code and does not pass through here.
                if (fromUser) {
                    showLevel(nearestLevel(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 松手时吸附到最近的一档并保存
                int level = nearestLevel(seekBar.getProgress());
                // Snapping and saving happen only on release, so the listener fires once per drag
                // rather than on every step.
                seekBar.setProgress(LEVEL_PROGRESS[level]);
                saveLevel(level);
            }
        });
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void saveLevel(int level) {
        // Saves the level's point, not the raw thumb value, so values saved here are always 0, 33,
        // 66 or 100.
        Utils.saveIntData(context, KEY_TEXT_PROGRESS, LEVEL_PROGRESS[level]);
        showLevel(level);
        if (onTextSizeChangeListener != null) {
            onTextSizeChangeListener.onTextSizeChange(labelOf(level));
        }
    }

    private void showLevel(int level) {
        if (tv_size != null) {
            tv_size.setText(labelOf(level));
        }
    }

    private String labelOf(int level) {
        // Falls back to an empty label when the array is missing or shorter than the number of
        // levels.
        if (textsizes != null && level < textsizes.length) {
            return textsizes[level];
        }
        return "";
    }

    /** 已保存进度所在的档：&lt;16 小，16~49 标准，50~87 大，≥88 超大 */
    private static int levelOf(int progress) {
        // For example, 15 is level 0, 16 and 49 are level 1, 50 is level 2 and 88 is level 3.
        if (progress < 16) {
            return 0;
        } else if (progress < 50) {
            return 1;
        } else if (progress < 88) {
            return 2;
        }
        return 3;
    }

    /** 离滑块位置最近的一档 */
    private static int nearestLevel(int progress) {
        int best = 0;
        for (int i = 1; i < LEVEL_PROGRESS.length; i++) {
            // The strict < keeps the lower level on a tie: 83 is 17 from both 66 and 100 and stays
            // at level 2, while 50 is 16 from 66 and goes to level 2.
            if (Math.abs(LEVEL_PROGRESS[i] - progress) < Math.abs(LEVEL_PROGRESS[best] - progress)) {
                best = i;
            }
        }
        return best;
    }
}
