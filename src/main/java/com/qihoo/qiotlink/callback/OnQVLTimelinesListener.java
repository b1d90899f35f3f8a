/*
 * Receives the result of a recording-timeline query for one device. onFail gets a non-null code
 * and message plus an optional Throwable. onGetRecordTimelines gets a list of RecordTime objects
 * alongside the raw QHVCGodSeesRecordTimeline array.
 */
package com.qihoo.qiotlink.callback;

import com.qihoo.qiotlink.bean.RecordTime;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnQVLTimelinesListener {
  void onFail(@NotNull String deviceId, int errorCode, @NotNull String errorMsg, @Nullable Throwable throwable);

  void onGetRecordTimelines(String deviceId,ArrayList<RecordTime> timeStartEndArrayList, QHVCGodSeesRecordTimeline[] timelines);
}
