/*
 * Turns recorded voice files into raw PCM files in the chat voice directory for speech
 * recognition. AMR sources go through the AMR decoder and PCM encoder into a PCM temp file treated
 * as 8000 Hz, then optionally through SSRC into a resampled file. Opus sources are only decoded,
 * with no resampling. Both paths report failures through the listener's transcoderError and return
 * null, so callers must check the returned File. Temp file names come from the current time in
 * milliseconds.
 */
package com.brirevan.media.voice.toword;

import android.text.TextUtils;

import com.brirevan.audio.transcode.AmrTranscodeDecoder;
import com.brirevan.audio.transcode.PcmTranscodeEncoder;
import com.brirevan.audio.transcode.Transcoder;
import com.brirevan.audio.transcode.XtcOpusTranscodeDecoder;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.media.voice.toword.opus.SSRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音解码管理
 */
public class VoiceDecoderManage {

    private static final String TAG = VoiceDecoderManage.class.getSimpleName();

    /**
     * Each temp name is the voice directory plus a prefix plus currentTimeMillis plus the suffix,
     * for example amr_transcoder_temp1700000000000.pcm.
     */
    private static final String AMR_TEMP_PREFIX = "amr_transcoder_temp";
    private static final String OPUS_TEMP_PREFIX = "opus_transcoder_temp";

    /**
     * Resampled AMR output gets "_16k" inserted before this suffix, whatever targetSampleRate is
     * passed.
     */
    private static final String PCM_SUFFIX = ".pcm";
    /** 重采样操作拼接后缀 */
    private static final String RESAMPLE_SUFFIX = "_16k";
    /**
     * PCM源采样率
     */
    private static final int SAMPLE_RATE = 8000;

    /**
     * 解码器
     */
    private XtcOpusTranscodeDecoder opusDecoder;
    private AmrTranscodeDecoder amrDecoder;
    private PcmTranscodeEncoder pcmEncoder;

    /**
     * One decoder and encoder instance per manager, reused by every Transcoder built in the
     * transcode methods.
     */
    public VoiceDecoderManage() {
        opusDecoder = new XtcOpusTranscodeDecoder();
        amrDecoder = new AmrTranscodeDecoder();
        pcmEncoder = new PcmTranscodeEncoder();
    }

    /**
     * 转码并重采样,将amr转为pcm
     */
    public File transcodeToFile(String filePath, boolean resample, int targetSampleRate, VoiceToWordServe.VoiceToWordListener listener) {
        // A null or empty path is reported as transcoderError, and null is returned before any
        // file is created.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.transcoderError("filePath is null");
            }
            return null;
        }
        File sourceFile = new File(filePath);
        File temp = null;
        try {
            // 解码
            temp = new File(buildAmrTempPath(false));
            // An existing file with the same name is deleted and recreated, so the transcoder
            // writes into an empty file. Two calls in the same millisecond produce the same name.
            if (!temp.exists()) {
                temp.createNewFile();
            } else {
                temp.delete();
                temp.createNewFile();
            }
            // Transcoder pairs the decoder with the encoder and writes the decoded PCM from
            // sourceFile into temp; an IOException here ends up in the catch below.
            Transcoder transcoder = new Transcoder(amrDecoder, pcmEncoder);
            transcoder.transcode(sourceFile, temp);

            // With resample false, the 8000 Hz intermediate file itself is returned.
            if (resample) {
                // 重采样
                File reSampleTemp = new File(buildAmrTempPath(true));
                if (!reSampleTemp.exists()) {
                    reSampleTemp.createNewFile();
                } else {
                    reSampleTemp.delete();
                    reSampleTemp.createNewFile();
                }
                // resampleFile returns null when SSRC threw, after reporting through the listener;
                // the caller then gets null, as on an IOException.
                File sampleFile = resampleFile(temp, reSampleTemp, SAMPLE_RATE, targetSampleRate, listener);
                // The 8 kHz intermediate is deleted either way.
                temp.delete();
                temp = sampleFile;
            }
        } catch (IOException e) {
            // Any IOException, from creating a file or from transcoding, is reported to the
            // listener and turns the result into null.
            e.printStackTrace();
            if (listener != null) {
                listener.transcoderError(e.getMessage());
            }
            temp = null;
        }
        return temp;
    }

    /**
     * opus文件解码
     */
    public File transcodeOpusToPcm(String filePath, VoiceToWordServe.VoiceToWordListener listener) {
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.transcoderError("filePath is null");
            }
            return null;
        }
        File sourceFile = new File(filePath);
        File temp = null;
        try {
            // 解码
            temp = new File(buildOpusTempPath());
            if (!temp.exists()) {
                temp.createNewFile();
            } else {
                temp.delete();
                temp.createNewFile();
            }
            // The Opus path has no resampling step, so the returned PCM has whatever rate the Opus
            // decoder produces.
            Transcoder transcoder = new Transcoder(opusDecoder, pcmEncoder);
            transcoder.transcode(sourceFile, temp);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.transcoderError(e.getMessage());
            }
            temp = null;
        }
        return temp;
    }


    /**
     * 解码后的临时文件
     */
    private String buildAmrTempPath(boolean hasSample) {
        // For example, with hasSample true the name is the voice dir + amr_transcoder_temp +
        // millis + _16k.pcm; with false, the _16k part is left out.
        return !hasSample
                ? ChatFileManager.getVoiceDir() + AMR_TEMP_PREFIX
                + System.currentTimeMillis() + PCM_SUFFIX
                :
                ChatFileManager.getVoiceDir() + AMR_TEMP_PREFIX + System.currentTimeMillis() + RESAMPLE_SUFFIX + PCM_SUFFIX;
    }

    /**
     * 解码后的临时文件
     */
    private String buildOpusTempPath() {
        // Same scheme as the AMR temp names, with the Opus prefix and no resample variant.
        return ChatFileManager.getVoiceDir() + OPUS_TEMP_PREFIX + System.currentTimeMillis() + PCM_SUFFIX;
    }

    /**
     * 重采样调用的API
     */
    private File resampleFile(File src, File dst, int srcRate, int dstRate, VoiceToWordServe.VoiceToWordListener listener) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            // The constructed SSRC object is discarded, so the resampled data must be written from
            // fis to fos during the constructor call itself.
            new SSRC(fis, fos, srcRate, dstRate, 2, 2, 1, Integer.MAX_VALUE, 0.0, 0, true);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            if(listener != null){
                listener.transcoderError(e.getMessage());
            }
            dst.delete();
            dst = null;
        } finally {
            LogUtil.i(TAG, "share external voice  pcm_8k转化采样率流程结束");
            // Each stream is closed in its own try, so a failing close on one still lets the other
            // close. Close errors are only logged and do not change the returned value.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
        // dst is returned on success, null when resampling failed.
        return dst;
    }

}
