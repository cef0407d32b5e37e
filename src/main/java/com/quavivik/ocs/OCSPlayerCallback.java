package com.quavivik.ocs;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import java.io.Serializable;

/**
 * 对学习过程中的状态进行通知和处理的回调
 */
public class OCSPlayerCallback implements Serializable
{
    /**
     * 播放器初始化完成
     *
     * @param entity 播放资源信息
     */
    public void onInitialized(OCSItemEntity entity)
    {
    }

    /**
     * 正在链接到学程服务器
     *
     * @param entity
     */
    public void onConnecting(OCSItemEntity entity)
    {
    }

    /**
     * 播放中出现网络缓冲的通知
     *
     * @param entity 播放资源信息
     * @param percent 当前播放的百分比
     */
    public void onBufferingUpdate(OCSItemEntity entity, int percent)
    {
    }

    /**
     * 准备就绪待开始学习
     *
     * @param entity 播放资源信息
     */
    public void onOpen(OCSItemEntity entity)
    {
    }

    /**
     * 播放器开始播放
     *
     * @param entity 播放资源信息
     * @param position 当前播放位置（毫秒）
     */
    public void onPlay(OCSItemEntity entity, int position)
    {
    }

    /**
     * 播放器暂停播放
     *
     * @param entity 播放资源信息
     * @param duration 当前播放资源总时长（秒）
     * @param current 当前播放位置（毫秒）
     */
    public void onPause(OCSItemEntity entity, int duration, int current)
    {
    }

    /**
     * 在播放过程中用户主动调整播放位置
     *
     * @param entity 播放资源信息
     * @param from 拖动的起始位置（毫秒）
     * @param to 拖动的终点位置（毫秒）
     * @param duration 播放资源总时长（秒）
     */
    public void onSeek(OCSItemEntity entity, int from, int to, int duration)
    {
    }

    /**
     * 播放资源的进度发生了改变
     *
     * @param entity 播放资源信息
     * @param progress 当前播放进度（百分比）
     * @param duration 播放资源的总时长（秒）
     */
    public void onProgressChanged(OCSItemEntity entity, int progress, int duration)
    {
    }

    /**
     * 播放资源完成了播放
     *
     * @param entity 播放资源信息
     * @param duration 播放资源的总时长（秒）
     * @param current 当前播放的位置（毫秒）
     * @param progress 当前播放的进度（百分比）
     * @param stu 当前播放的流量
     */
    public void onClose(OCSItemEntity entity, int duration, int current, int progress, int stu)
    {
    }

    /**
     * 播放器开始重置播放参数
     *
     * @param entity 播放资源信息
     * @param duration 播放资源的总时长（秒）
     * @param current 当前播放的位置（毫秒）
     * @param progress 当前播放的进度（百分比）
     * @param stu 当前播放的流量
     */
    public void onReset(OCSItemEntity entity, int duration, int current, int progress, int stu)
    {
    }

    /**
     * 播放器已经播放完成
     * @param entity 播放资源信息
     * @param duration 播放资源的总时长（秒）
     */
    public void onComplete(OCSItemEntity entity, int duration)
    {
    }

    /**
     * 提交播放摘要成功
     * 该事件将会被废弃
     * @param entity 播放资源信息
     * @param recordId 学习记录在学程服务器上的ID
     * @param duration 播放资源的总时长（秒）
     * @param current 当前播放的位置（毫秒）
     */
    @Deprecated
    public void onSubmitSummaryPage(OCSItemEntity entity, int recordId, int duration, int current)
    {
    }

    /**
     * 已经完成学习目标
     *
     * @param entity 播放资源信息
     */
    public void onCompleteLearning(OCSItemEntity entity)
    {
    }

    /**
     * 刷新用户登录的sign值
     *
     * @param entity 播放资源信息
     */
    public String onRefreshUserSign(OCSItemEntity entity)
    {
        // All callbacks here are empty, so a subclass overrides only the events it needs. This
        // default returns null, meaning no refreshed sign is supplied. Units differ between
        // parameters: per the docs above, durations are in seconds, positions in milliseconds and
        // progress in percent, so convert before comparing them.
        return null;
    }

    /**
     * 播放过程中异常状态通知
     *
     * @param entity 播放资源信息
     * @param errCode 错误码
     * @param description 错误描述
     */
    public void onError(OCSItemEntity entity, int errCode, String description)
    {
    }

    /**
     * 播放过程中异常状态通知<p>
     * 播放器播放异常时的errors对象
     *
     * @param entity 播放资源信息
     * @param errors 错误码
     */
    public void onError(OCSItemEntity entity, OCSPlayerErrors errors)
    {
    }

}
