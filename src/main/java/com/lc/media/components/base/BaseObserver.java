package com.lc.media.components.base;

import android.util.Log;

import com.lc.media.components.base.bean.BaseFrame;
import com.lc.media.components.base.bean.LCRecordFile;
import com.lc.media.components.base.bean.PackageFrame;
import com.lc.media.components.base.event.AssistFrameInfoEvent;
import com.lc.media.components.base.event.AutoTrackInfoEvent;
import com.lc.media.components.base.event.DataAnalysisEvent;
import com.lc.media.components.base.event.DevPasRetrievalEvent;
import com.lc.media.components.base.event.DevPasRetrievalStartEvent;
import com.lc.media.components.base.event.FishEyeInfoEvent;
import com.lc.media.components.base.event.IVSInfoEvent;
import com.lc.media.components.base.event.IVSRawInfoEvent;
import com.lc.media.components.base.event.NetStatusEvent;
import com.lc.media.components.base.event.NetworkDisconnectedEvent;
import com.lc.media.components.base.event.PlayFailEvent;
import com.lc.media.components.base.event.PlayFailEventEx;
import com.lc.media.components.base.event.PlayLoadingEvent;
import com.lc.media.components.base.event.PlayStopEvent;
import com.lc.media.components.base.event.PlaySuccessEvent;
import com.lc.media.components.base.event.PrepareSuccessEvent;
import com.lc.media.components.base.event.ProgressStatusEvent;
import com.lc.media.components.base.event.PtzAngleChangedEvent;
import com.lc.media.components.base.event.ReceiveDataEvent;
import com.lc.media.components.base.event.RecordFailEvent;
import com.lc.media.components.base.event.RecordFinishEvent;
import com.lc.media.components.base.event.RecordSuccessEvent;
import com.lc.media.components.base.event.ResolutionChangedEvent;
import com.lc.media.components.base.event.SnapPicFailEvent;
import com.lc.media.components.base.event.SnapPicSuccessEvent;
import com.lc.media.components.base.event.SoundChangedEvent;
import com.lc.media.components.base.event.StreamInfoEvent;
import com.lc.media.components.base.event.StreamLogInfoEvent;
import com.lc.media.components.log.LCMediaLogger;
import com.lc.media.components.utils.LCObservable;
import com.lc.media.components.utils.LCObserver;

import org.json.JSONObject;

import java.util.List;

/**
 * <p>
 * Description: 播放观察者基类。update 把播放监听发出的事件分发到下面的回调，默认回调只打印日志
 * （等级 4，标签为本类全名），子类按需覆写，调用 super 可保留日志。
 * Written in Java so that subclasses may declare the String parameters either as String or as
 * String?. Playback-only events (PlayerTime, PlayFinished, PlayPause, SeekSuccess, PlaySpeedChang,
 * FileTime, FrameLost, StreamSourceSwitch) are left to the subclasses, which therefore declare
 * their own onSeekSuccess and onPlaySpeedChanged: this class must not declare them.
 *
 */
public class BaseObserver implements LCObserver {

    private static final String TAG = BaseObserver.class.getName();

    /**
     * Type code passed to onAssistFrameInfo when the payload has none or cannot be parsed.
     */
    private static final int ASSIST_FRAME_TYPE_UNKNOWN = -1;

    /**
     * A null arg and event types not listed here are ignored. Each event reaches one callback.
     */
    @Override
    public void update(LCObservable o, Object arg) {
        if (arg == null) {
            return;
        }
        if (arg instanceof PlayLoadingEvent) {
            onPlayLoading(((PlayLoadingEvent) arg).getWinId());
        } else if (arg instanceof PlaySuccessEvent) {
            onPlaySuccess(((PlaySuccessEvent) arg).getWinId());
        } else if (arg instanceof PlayStopEvent) {
            onPlayStop(((PlayStopEvent) arg).getWinId());
        } else if (arg instanceof PlayFailEvent) {
            PlayFailEvent event = (PlayFailEvent) arg;
            onPlayFailure(event.getWinId(), event.getCode(), event.getInfo());
        } else if (arg instanceof PlayFailEventEx) {
            PlayFailEventEx event = (PlayFailEventEx) arg;
            onPlayFailure(event.getWinId(), event.getCode(), event.getType(), event.getInfo());
        } else if (arg instanceof PrepareSuccessEvent) {
            onPrepareSuccess(((PrepareSuccessEvent) arg).getWinId());
        } else if (arg instanceof SoundChangedEvent) {
            SoundChangedEvent event = (SoundChangedEvent) arg;
            onSoundChanged(event.getWinId(), event.isAudioOpen());
        } else if (arg instanceof SnapPicSuccessEvent) {
            SnapPicSuccessEvent event = (SnapPicSuccessEvent) arg;
            onSnapPicSuccess(event.getWinId(), event.getFilePath());
        } else if (arg instanceof SnapPicFailEvent) {
            onSnapPicFail(((SnapPicFailEvent) arg).getWinId());
        } else if (arg instanceof RecordSuccessEvent) {
            onRecordSuccess(((RecordSuccessEvent) arg).getWinId());
        } else if (arg instanceof RecordFinishEvent) {
            RecordFinishEvent event = (RecordFinishEvent) arg;
            onRecordFinish(event.getWinId(), event.getFilePath(), event.getDuration());
        } else if (arg instanceof RecordFailEvent) {
            onRecordFail(((RecordFailEvent) arg).getWinId());
        } else if (arg instanceof StreamInfoEvent) {
            StreamInfoEvent event = (StreamInfoEvent) arg;
            onStreamInfo(event.getWinId(), event.getCode(), event.getInfo());
        } else if (arg instanceof StreamLogInfoEvent) {
            StreamLogInfoEvent event = (StreamLogInfoEvent) arg;
            onStreamLogInfo(event.getWinId(), event.getLogMessage());
        } else if (arg instanceof ProgressStatusEvent) {
            ProgressStatusEvent event = (ProgressStatusEvent) arg;
            onProgressStatus(event.getWinId(), event.getLogMessage());
        } else if (arg instanceof ResolutionChangedEvent) {
            ResolutionChangedEvent event = (ResolutionChangedEvent) arg;
            onResolutionChanged(event.getWinId(), event.getWidth(), event.getHeight());
        } else if (arg instanceof ReceiveDataEvent) {
            ReceiveDataEvent event = (ReceiveDataEvent) arg;
            onReceiveData(event.getWinId(), event.getLen());
        } else if (arg instanceof NetworkDisconnectedEvent) {
            onNetworkDisconnected(((NetworkDisconnectedEvent) arg).getWinId());
        } else if (arg instanceof DevPasRetrievalEvent) {
            DevPasRetrievalEvent event = (DevPasRetrievalEvent) arg;
            onDevPasRetrieval(event.getWinId(), event.getPassword(), event.getUsername());
        } else if (arg instanceof DevPasRetrievalStartEvent) {
            onDevPasRetrievalStart(((DevPasRetrievalStartEvent) arg).getWinId());
        } else if (arg instanceof IVSInfoEvent) {
            IVSInfoEvent event = (IVSInfoEvent) arg;
            onIVSInfo(event.getWinId(), event.getIvsDirection());
        } else if (arg instanceof IVSRawInfoEvent) {
            IVSRawInfoEvent event = (IVSRawInfoEvent) arg;
            onIVSRawInfo(event.getWinId(), event.getPBuf(), event.getLType(), event.getLLen(),
                    event.getLReallen());
        } else if (arg instanceof DataAnalysisEvent) {
            DataAnalysisEvent event = (DataAnalysisEvent) arg;
            onDataAnalysis(event.getWinId(), event.getData());
        } else if (arg instanceof AssistFrameInfoEvent) {
            AssistFrameInfoEvent event = (AssistFrameInfoEvent) arg;
            dispatchAssistFrameInfo(event.getWinId(), event.getAssistFrameInfo());
        } else if (arg instanceof AutoTrackInfoEvent) {
            AutoTrackInfoEvent event = (AutoTrackInfoEvent) arg;
            onAutoTrackInfo(event.getWinId(), event.getContext(), event.getEnable());
        } else if (arg instanceof FishEyeInfoEvent) {
            FishEyeInfoEvent event = (FishEyeInfoEvent) arg;
            onFishEyeInfo(event.getWinId(), event.getFishEyeMode(), event.isInternalCallback());
        } else if (arg instanceof PtzAngleChangedEvent) {
            PtzAngleChangedEvent event = (PtzAngleChangedEvent) arg;
            onPtzAngleChanged(event.getWinId(), event.getTypeofRotation(),
                    event.getHorizontalAngle(), event.getVerticalAngle());
        } else if (arg instanceof NetStatusEvent) {
            NetStatusEvent event = (NetStatusEvent) arg;
            onNetStatus(event.getWinId(), event.getContext(), event.getStatus());
        }
    }

    /**
     * The raw payload is a JSON object. Its type code is read from "type" (or "dataType"), and the
     * frame from the object under "data" (or "frameInfo"), or from the object itself: a frame with
     * any of the keys pos_x, pos_y, font_size, font_type, font_align, font_color, str becomes a
     * PackageFrame, missing numbers being 0 and a missing str "". A payload that is not JSON gives
     * type -1 and a null frame; one without frame keys gives a null frame.
     */
    private void dispatchAssistFrameInfo(int winId, String assistFrameInfo) {
        int dataType = ASSIST_FRAME_TYPE_UNKNOWN;
        BaseFrame frameInfo = null;
        try {
            JSONObject root = new JSONObject(assistFrameInfo);
            dataType = root.optInt("type", root.optInt("dataType", ASSIST_FRAME_TYPE_UNKNOWN));
            JSONObject frame = root.optJSONObject("data");
            if (frame == null) {
                frame = root.optJSONObject("frameInfo");
            }
            if (frame == null) {
                frame = root;
            }
            if (frame.has("pos_x") || frame.has("pos_y") || frame.has("font_size")
                    || frame.has("font_type") || frame.has("font_align")
                    || frame.has("font_color") || frame.has("str")) {
                frameInfo = new PackageFrame(
                        frame.optInt("pos_x"),
                        frame.optInt("pos_y"),
                        frame.optInt("font_size"),
                        frame.optInt("font_type"),
                        frame.optInt("font_align"),
                        frame.optInt("font_color"),
                        frame.optString("str", ""));
            }
        } catch (Exception e) {
            log("onAssistFrameInfo unparsed winId:" + winId + " info:" + assistFrameInfo);
        }
        onAssistFrameInfo(winId, dataType, frameInfo);
    }

    /**
     * 开始播放（加载中）
     * @param winId 当前窗口ID
     */
    public void onPlayLoading(int winId) {
        log("onPlayLoading winId:" + winId);
    }

    /**
     * 播放成功
     * @param winId 当前窗口ID
     */
    public void onPlaySuccess(int winId) {
        log("onPlaySuccess winId:" + winId);
    }

    /**
     * 播放停止
     * @param winId 当前窗口ID
     */
    public void onPlayStop(int winId) {
        log("onPlayStop winId:" + winId);
    }

    /**
     * 播放失败
     * @param winId 当前窗口ID
     * @param code  LCMedia_StatusCode 中的错误码
     * @param info  错误信息
     */
    public void onPlayFailure(int winId, int code, String info) {
        log("onPlayFailure winId:" + winId + " code:" + code + " info:" + info);
    }

    /**
     * 播放失败
     * @param winId 当前窗口ID
     * @param code  库返回的错误码
     * @param type  协议类型
     * @param info  错误信息
     */
    public void onPlayFailure(int winId, String code, int type, String info) {
        log("onPlayFailure winId:" + winId + " code:" + code + " type:" + type + " info:" + info);
    }

    /**
     * 播放准备完成
     * @param winId 当前窗口ID
     */
    public void onPrepareSuccess(int winId) {
        log("onPrepareSuccess winId:" + winId);
    }

    /**
     * 声音状态变化
     * @param winId       当前窗口ID
     * @param isAudioOpen 声音是否打开
     */
    public void onSoundChanged(int winId, boolean isAudioOpen) {
        log("onSoundChanged winId:" + winId + " isAudioOpen:" + isAudioOpen);
    }

    /**
     * 截图成功
     * @param winId    当前窗口ID
     * @param filePath 图片路径
     */
    public void onSnapPicSuccess(int winId, String filePath) {
        log("onSnapPicSuccess winId:" + winId + " filePath:" + filePath);
    }

    /**
     * 多窗口截图全部成功
     * @param filePaths 各窗口的图片路径
     */
    public void onSnapPicSuccess(List<String> filePaths) {
        log("onSnapPicSuccess filePaths:" + filePaths);
    }

    /**
     * 截图失败
     * @param winId 当前窗口ID
     */
    public void onSnapPicFail(int winId) {
        log("onSnapPicFail winId:" + winId);
    }

    /**
     * 开始录像成功
     * @param winId 当前窗口ID
     */
    public void onRecordSuccess(int winId) {
        log("onRecordSuccess winId:" + winId);
    }

    /**
     * 录像结束
     * @param winId    当前窗口ID
     * @param filePath 录像文件路径
     * @param duration 录像时长（秒）
     */
    public void onRecordFinish(int winId, String filePath, int duration) {
        log("onRecordFinish winId:" + winId + " filePath:" + filePath + " duration:" + duration);
    }

    /**
     * 多窗口录像全部结束
     * @param recordFiles 各窗口的录像文件
     */
    public void onRecordFinish(List<LCRecordFile> recordFiles) {
        log("onRecordFinish recordFiles:" + recordFiles);
    }

    /**
     * 录像失败
     * @param winId 当前窗口ID
     */
    public void onRecordFail(int winId) {
        log("onRecordFail winId:" + winId);
    }

    /**
     * 码流信息
     * @param winId 当前窗口ID
     */
    public void onStreamInfo(int winId, int code, String info) {
        log("onStreamInfo winId:" + winId + " code:" + code + " info:" + info);
    }

    /**
     * 码流日志
     * @param winId 当前窗口ID
     */
    public void onStreamLogInfo(int winId, String logMessage) {
        log("onStreamLogInfo winId:" + winId + " logMessage:" + logMessage);
    }

    /**
     * 拉流进度状态
     * @param winId 当前窗口ID
     */
    public void onProgressStatus(int winId, String logMessage) {
        log("onProgressStatus winId:" + winId + " logMessage:" + logMessage);
    }

    /**
     * 分辨率变化
     * @param winId 当前窗口ID
     */
    public void onResolutionChanged(int winId, int width, int height) {
        log("onResolutionChanged winId:" + winId + " width:" + width + " height:" + height);
    }

    /**
     * 收到码流数据
     * @param winId 当前窗口ID
     * @param len   字节数
     */
    public void onReceiveData(int winId, int len) {
        log("onReceiveData winId:" + winId + " len:" + len);
    }

    /**
     * 网络断开
     * @param winId 当前窗口ID
     */
    public void onNetworkDisconnected(int winId) {
        log("onNetworkDisconnected winId:" + winId);
    }

    /**
     * 找回设备密码成功
     * @param winId 当前窗口ID
     */
    public void onDevPasRetrieval(int winId, String password, String username) {
        log("onDevPasRetrieval winId:" + winId + " username:" + username);
    }

    /**
     * 开始找回设备密码
     * @param winId 当前窗口ID
     */
    public void onDevPasRetrievalStart(int winId) {
        log("onDevPasRetrievalStart winId:" + winId);
    }

    /**
     * 云台限位
     * @param winId        当前窗口ID
     * @param ivsDirection 0~3，见 IVSInfoEvent
     */
    public void onIVSInfo(int winId, int ivsDirection) {
        log("onIVSInfo winId:" + winId + " ivsDirection:" + ivsDirection);
    }

    /**
     * 原始智能信息
     * @param winId 当前窗口ID
     */
    public void onIVSRawInfo(int winId, String pBuf, long lType, long lLen, long lReallen) {
        log("onIVSRawInfo winId:" + winId + " lType:" + lType + " lLen:" + lLen
                + " lReallen:" + lReallen);
    }

    /**
     * 数据分析信息
     * @param winId 当前窗口ID
     */
    public void onDataAnalysis(int winId, String data) {
        log("onDataAnalysis winId:" + winId + " data:" + data);
    }

    /**
     * AI 协助帧信息
     * @param winId     当前窗口ID
     * @param dataType  帧类型，无法解析时为 -1
     * @param frameInfo 帧内容（PackageFrame），无法解析时为 null
     */
    public void onAssistFrameInfo(int winId, int dataType, BaseFrame frameInfo) {
        log("onAssistFrameInfo winId:" + winId + " dataType:" + dataType + " frameInfo:" + frameInfo);
    }

    /**
     * 自动跟踪信息
     * @param winId 当前窗口ID
     */
    public void onAutoTrackInfo(int winId, String context, boolean enable) {
        log("onAutoTrackInfo winId:" + winId + " context:" + context + " enable:" + enable);
    }

    /**
     * 鱼眼模式
     * @param winId              当前窗口ID
     * @param fishEyeMode        鱼眼模式
     * @param isInternalCallback true：设备上报的模式；false：调用方设置的模式
     */
    public void onFishEyeInfo(int winId, int fishEyeMode, boolean isInternalCallback) {
        log("onFishEyeInfo winId:" + winId + " fishEyeMode:" + fishEyeMode
                + " isInternalCallback:" + isInternalCallback);
    }

    /**
     * 云台角度信息改变
     * @param winId 当前窗口ID
     */
    public void onPtzAngleChanged(int winId, int typeofRotation, double horizontalAngle,
                                  double verticalAngle) {
        log("onPtzAngleChanged winId:" + winId + " typeofRotation:" + typeofRotation
                + " horizontalAngle:" + horizontalAngle + " verticalAngle:" + verticalAngle);
    }

    /**
     * 网络状态
     * @param winId 当前窗口ID
     */
    public void onNetStatus(int winId, String context, int status) {
        log("onNetStatus winId:" + winId + " context:" + context + " status:" + status);
    }

    /**
     * Level-4 line under this class's name, printed when LCMediaLogger.logLevel is 4 or more, as
     * LCMediaLogger.log(4, ...) does (its log function is internal to the Kotlin module).
     */
    private static void log(String content) {
        if (LCMediaLogger.INSTANCE.getLogLevel() >= 4) {
            Log.d(TAG, content);
        }
    }
}
