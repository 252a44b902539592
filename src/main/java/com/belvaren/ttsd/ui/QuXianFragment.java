/*
 * Fetches 8 days of glucose readings for one user with Api.getXueTang and hands the parsed list to
 * CurveView, a view built in code and added to the layout's frame. setDays flattens the days into
 * values with a matching list of day labels and then invalidates; onDraw scales the value axis
 * from those values on every draw. The uid comes from the constructor or, when the fragment is
 * recreated, from the "Uid" extra.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.XueTangBean;
import com.belvaren.ttsd.ui.fragment.BaseFragment;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The curve tab beside ShuJuFragment: the same 8 days of readings, drawn as one line through every
 * reading in time order (day by day, and within a day in the table's slot order).
 */
@SuppressLint("ValidFragment")
public class QuXianFragment extends BaseFragment {
	private FrameLayout fl_quxian_chart;
	private CurveView curveView;
	/**
	 * The user whose readings are charted; it is null when the no-argument constructor was used,
	 * until onCreateView fills it in.
	 */
	private String uid;

	@SuppressLint("ValidFragment")
	public QuXianFragment(String id) {
		this.uid = id;
	}

	// Android recreates the fragment through this one; the uid then comes from the screen's intent
	public QuXianFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container does not apply the XML root's layout params.
		View view = inflater.inflate(R.layout.fragment_quxian, null, false);
		if (uid == null) {
			uid = rootActivity.getIntent().getStringExtra("Uid");
		}
		initView(view);
		getInfoFromServer();
		return view;
	}

	private void initView(View v) {
		fl_quxian_chart = (FrameLayout) v.findViewById(R.id.fl_quxian_chart);
		curveView = new CurveView(rootActivity);
		fl_quxian_chart.addView(curveView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void getInfoFromServer() {
		// When offline no request is made, so the chart keeps its empty-state text.
		if (!NetWorkUtils.isConnected(rootActivity)) {
			ToastUtils.showShort(rootActivity, "网络错误");
			return;
		}
		Api.getXueTang(uid, "8", new ApiResponseHandler(rootActivity) {
			@Override
			public void onSuccess(ApiResponse response) {
				// Only code 0 with a parsed list updates the chart; any other answer leaves it as
				// it was.
				if (response.getCode() == 0) {
					List<XueTangBean> mlist = JSON.parseArray(
							response.getData(), XueTangBean.class);
					if (mlist != null) {
						curveView.setDays(mlist);
					}
				}
			}
		});
	}

	/**
	 * Draws the readings as a polyline over a value axis (mmol/L) on the left and the days along
	 * the bottom. A slot whose text is not a number (e.g. "") has no reading and is skipped.
	 */
	private static class CurveView extends View {
		/**
		 * values and dayLabels always have the same length; index i in both describes the same
		 * point.
		 */
		private final List<Float> values = new ArrayList<Float>();
		// the day label of each point that starts a new day, null for the others
		private final List<String> dayLabels = new ArrayList<String>();
		private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float density;

		CurveView(Context context) {
			super(context);
			// Screen density turns the dp sizes used below into pixels, for example 2 * density
			// for the line width.
			density = context.getResources().getDisplayMetrics().density;
			axisPaint.setColor(0xFF999999);
			axisPaint.setStrokeWidth(density);
			gridPaint.setColor(0xFFEEEEEE);
			gridPaint.setStrokeWidth(density);
			linePaint.setColor(0xFFFC5741);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2 * density);
			dotPaint.setColor(0xFFFC5741);
			textPaint.setColor(0xFF666666);
			textPaint.setTextSize(10 * density);
		}

		void setDays(List<XueTangBean> days) {
			values.clear();
			dayLabels.clear();
			// The list is copied so that sorting it does not reorder the caller's list.
			List<XueTangBean> sorted = new ArrayList<XueTangBean>(days);
			// oldest day on the left; day is a zero-padded date such as "2017-05-08"
			Collections.sort(sorted, new Comparator<XueTangBean>() {
				@Override
				public int compare(XueTangBean a, XueTangBean b) {
					// String.valueOf turns a missing day into the text "null", so the comparison
					// never runs on a null.
					return String.valueOf(a.getDay()).compareTo(String.valueOf(b.getDay()));
				}
			});
			for (XueTangBean day : sorted) {
				// The order of this array fixes the left-to-right order of one day's points.
				String[] slots = {day.getLingchen(), day.getZaocanqian(), day.getZaocanhou(),
						day.getWucanqian(), day.getWucanhou(), day.getWancanqian(),
						day.getWancanhou(), day.getShuiqan(), day.getSuiji()};
				String label = day.getDay();
				for (String slot : slots) {
					Float value = parse(slot);
					if (value != null) {
						values.add(value);
						dayLabels.add(label);
						// Only a day's first valid reading carries its label. A day with readings
						// in two slots gives labels [day, null], and a day with none gets no point
						// and no tick.
						label = null;
					}
				}
			}
			invalidate();
		}

		private static Float parse(String text) {
			if (TextUtils.isEmpty(text)) {
				return null;
			}
			try {
				return Float.parseFloat(text.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Margins in dp: room for the value labels on the left and for the day labels below.
			float left = 36 * density;
			float top = 16 * density;
			float right = getWidth() - 16 * density;
			float bottom = getHeight() - 24 * density;

			if (values.isEmpty()) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(getContext().getString(R.string.quxian_empty),
						getWidth() / 2f, getHeight() / 2f, textPaint);
				return;
			}

			// value axis from 0 to the next multiple of 5 above the highest reading
			float max = 0;
			for (float v : values) {
				max = Math.max(max, v);
			}
			// Worked examples: a highest reading of 12.3 gives ceil(2.46) * 5 = 15, a highest of 3
			// gives 5, and all zeros give 0, which the Math.max raises to 5.
			int yMax = Math.max(5, (int) Math.ceil(max / 5f) * 5);
			int steps = 5;
			textPaint.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i <= steps; i++) {
				// With yMax 15 and 5 steps the ticks are 0, 3, 6, 9, 12 and 15, each rising an
				// equal part of the height.
				float tick = yMax * i / (float) steps;
				float y = bottom - (bottom - top) * i / steps;
				// No grid line at 0, because the bottom axis is drawn there.
				if (i > 0) {
					canvas.drawLine(left, y, right, y, gridPaint);
				}
				canvas.drawText(formatTick(tick), left - 4 * density,
						y + textPaint.getTextSize() / 3, textPaint);
			}
			canvas.drawText(getContext().getString(R.string.quxian_unit), left - 4 * density,
					top - 4 * density, textPaint);
			canvas.drawLine(left, top, left, bottom, axisPaint);
			canvas.drawLine(left, bottom, right, bottom, axisPaint);

			int n = values.size();
			// Two or more points are spread evenly, with 8dp kept free at each end; a single point
			// is placed in the middle.
			float stepX = n > 1 ? (right - left - 16 * density) / (n - 1) : 0;
			float startX = n > 1 ? left + 8 * density : (left + right) / 2;
			Path path = new Path();
			textPaint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < n; i++) {
				float x = startX + stepX * i;
				// The height scales linearly from 0 to yMax: with yMax 15 a reading of 7.5 sits
				// halfway between bottom and top.
				float y = bottom - (bottom - top) * values.get(i) / yMax;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				String label = dayLabels.get(i);
				if (label != null) {
					canvas.drawLine(x, bottom, x, bottom + 3 * density, axisPaint);
					canvas.drawText(shortDay(label), x, bottom + 14 * density, textPaint);
				}
			}
			canvas.drawPath(path, linePaint);
			// The dots are drawn after the path, so they sit on top of the line.
			for (int i = 0; i < n; i++) {
				float x = startX + stepX * i;
				float y = bottom - (bottom - top) * values.get(i) / yMax;
				canvas.drawCircle(x, y, 3 * density, dotPaint);
			}
		}

		private static String formatTick(float tick) {
			// Whole values print without a decimal, for example 3.0 as "3", while others such as
			// 2.5 keep it.
			return tick == (int) tick ? String.valueOf((int) tick) : String.valueOf(tick);
		}

		// "2017-05-08" is shown as "05-08"
		private static String shortDay(String day) {
			// Keeps the last five characters; texts of five characters or fewer are shown as they
			// are.
			return day.length() > 5 ? day.substring(day.length() - 5) : day;
		}
	}
}
