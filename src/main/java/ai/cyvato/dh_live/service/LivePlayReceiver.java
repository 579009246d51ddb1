/*
 * Turns command broadcasts into direct changes on a playback service's controllers, choosing the
 * action by the "type" string extra. Every branch reaches the same LiveMediaPlaybackService
 * through the stored callback, and reads and writes public fields of its four play controllers,
 * its two reply managers and its local live manager. The start commands set each controller's gate
 * flag and stop flips those flags back: requestFirstStage clears the tts controller's released,
 * startSmartPlay clears the reply controller's stopped, and audioStartPlay enables the ai or local
 * controller. gptPause then acts only on controllers that are active by those flags. addPlayList
 * and the two delete commands finish by calling broadcastAiStatus with the controller's current
 * item and pending list.
 */
package ai.cyvato.dh_live.service;

import app.display.AudioLivePlayControl;
import app.display.AudioTextPlayer;
import app.display.DouyinLocalLiveManager;
import app.display.GptPlayControl;
import app.display.SmartPlayControl;
import app.playback.LivePlayCallback;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.bean.live.DYLocalLiveSessionInfo;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * 播放服务接收命令
 */
public class LivePlayReceiver extends BroadcastReceiver {


    /**
     * Every recognized command casts this to LiveMediaPlaybackService.ServiceCallback to reach its
     * service field, so any other LivePlayCallback implementation makes onReceive throw
     * ClassCastException.
     */
    public LivePlayCallback callback;

    public LivePlayReceiver(LivePlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Dispatches on the single "type" extra; a missing or unknown type matches no branch and the
     * broadcast is ignored, because each literal-first equals returns false for null. Each branch
     * reads its own extras with explicit defaults and acts on the service's controllers in place.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");

        Log.e("123", "LivePlayReceiver message type: " + type);

        // Starts a fresh text-generation round. The service gets the new detail and session id,
        // and the tts controller's pending queue is emptied and released cleared before the task
        // is queued, so a controller left released by stop accepts playback again and gptPause can
        // reach it.
        if ("requestFirstStage".equals(type)) {
            LiveDetailBean GPTConfigDetail = (LiveDetailBean) intent.getSerializableExtra("GPTConfigDetail");
            // goodsId falls back to -1 when the sender omits it and is passed on unchanged.
            int goodsId = intent.getIntExtra("goodsId", -1);
            String sessionId = intent.getStringExtra("sessionId");

            ((LiveMediaPlaybackService.ServiceCallback) callback).service.liveDetail = GPTConfigDetail;
            ((LiveMediaPlaybackService.ServiceCallback) callback).service.sessionId = sessionId;
            GptPlayControl controller = (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController);
            // Clearing first drops items queued for the previous round; the task is then queued
            // with false as its last argument, whereas the addGenerateTextTask command defaults
            // that flag to true.
            controller.pendingPlayInfos.clear();
            controller.released = false;
            controller.addGenerateTextTask(GPTConfigDetail, goodsId, false);
        } else if ("addReply".equals(type)) {
            // One reply list is handed to every controller that exists: the three play controllers
            // take it through insertAutoReplies and the reply controller through insertReplyItems.
            // Each null controller is skipped independently.
            ArrayList replyList = (ArrayList) intent.getSerializableExtra("replyList");
            AudioTextPlayer localController = (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController);
            if (localController != null) {
                localController.insertAutoReplies(replyList);
            }

            AudioLivePlayControl aiPlayController = (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController);
            if (aiPlayController != null) {
                aiPlayController.insertAutoReplies(replyList);
            }


            GptPlayControl tController = (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController);
            if (tController != null) {
                tController.insertAutoReplies(replyList);
            }

            SmartPlayControl sController = (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController);
            if (sController != null) {
                sController.insertReplyItems(replyList);
            }
        } else if ("addGenerateTextTask".equals(type)) {
            // Unlike requestFirstStage, this path neither clears the pending queue nor resets
            // released nor updates sessionId; it only replaces the service's liveDetail and queues
            // another generation task.
            LiveDetailBean liveDetail = (LiveDetailBean) intent.getSerializableExtra("GPTConfigDetail");
            int mGoodsId = intent.getIntExtra("mGoodsId", -1);
            // A missing "auto" extra counts as an automatic request (true).
            boolean isAutoRequest = intent.getBooleanExtra("auto", true);

            ((LiveMediaPlaybackService.ServiceCallback) callback).service.liveDetail = liveDetail;
            GptPlayControl controller = (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController);
            controller.addGenerateTextTask(liveDetail, mGoodsId, isAutoRequest);
        } else if ("addTTSTask".equals(type)) {
            String mContent = intent.getStringExtra("content");
            // auto again defaults to true; content is null when the extra is absent and is passed
            // straight to addGenerateTtsTask.
            boolean auto = intent.getBooleanExtra("auto", true);

            (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).addGenerateTtsTask(mContent, auto);
        } else if ("addPlayList".equals(type)) {
            ArrayList queueItems = (ArrayList) intent.getSerializableExtra("list");
            int mTaskId = intent.getIntExtra("taskId", -1);
            // The "first" extra marks a manually started list; only then is the service's update
            // timer restarted.
            boolean isManual = intent.getBooleanExtra("first", false);

            if (isManual){
                LiveMediaPlaybackService service = ((LiveMediaPlaybackService.ServiceCallback) callback).service;
                // 重新计时，60秒后执行更新任务
                if (null != service.handler) {
                    // Removing before posting keeps a single pending updateRunnable, so each
                    // manual list pushes the update back to a full 60 000 ms from now instead of
                    // adding a second run.
                    service.handler.removeCallbacks(service.updateRunnable);
                    service.handler.postDelayed(service.updateRunnable, 60*1000);
                }
            }

            GptPlayControl controller = ((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController;
            // The list is refilled before broadcasting, so the status sent out already holds the
            // new pending items next to currentPlayInfo.
            controller.refillPlayList(queueItems);
            ((LiveMediaPlaybackService.ServiceCallback) callback).service.broadcastAiStatus(controller.currentPlayInfo, controller.pendingPlayInfos);

        } else if ("gptPause".equals(type)) {
            // A missing "pause" extra counts as false, so every eligible player gets setPlayWhenReady(true).
            boolean GPTPause = intent.getBooleanExtra("pause", false);
            // Each of the four players is touched only if its controller is active by its own
            // flag: the tts controller by !released, the reply controller by !stopped, the ai and
            // local controllers by autoReplyEnabled. A player that does not exist yet is skipped.
            GptPlayControl gptController = (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController);
            if (!gptController.released) {
                if (gptController.player != null) {
                    if (GPTPause) {
                        gptController.player.setPlayWhenReady(false);
                    } else {
                        gptController.player.setPlayWhenReady(true);
                    }
                }
            }
            SmartPlayControl smartController = (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController);
            if (!smartController.stopped) {
                if (smartController.player != null) {
                    if (GPTPause) {
                        smartController.player.setPlayWhenReady(false);
                    } else {
                        smartController.player.setPlayWhenReady(true);
                    }
                }
            }
            AudioLivePlayControl aiLiveTextManager = (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController);
            if (aiLiveTextManager.autoReplyEnabled) {
                if (aiLiveTextManager.player != null) {
                    if (GPTPause) {
                        aiLiveTextManager.player.setPlayWhenReady(false);
                    } else {
                        aiLiveTextManager.player.setPlayWhenReady(true);
                    }
                }
            }
            AudioTextPlayer audioTextPlayManager = (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController);
            if (audioTextPlayManager.autoReplyEnabled) {
                if (audioTextPlayManager.player != null) {
                    if (GPTPause) {
                        audioTextPlayManager.player.setPlayWhenReady(false);
                    } else {
                        audioTextPlayManager.player.setPlayWhenReady(true);
                    }
                }
            }
        } else if ("gptDelete".equals(type)) {
            AILivePlayInfo playInfo = (AILivePlayInfo) intent.getSerializableExtra("info");

            // Scans the tts controller's pendingPlayInfos in order and finds the first item whose
            // nonce equals the incoming one, compared with ==. Example: pending nonces 7, 9, 12
            // and an incoming nonce of 9 give deletePosition 1; after removal the list 7, 12 is
            // broadcast.
            int deletePosition = -1;
            for(int i=0;i<(((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos.size();i++) {
                AILivePlayInfo info = (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos.get(i);
                if(info.nonce == playInfo.nonce) {
                    Log.e("123", "equ: " + playInfo);
                    deletePosition = i;
                    break;
                }
            }
            // No match means nothing changes and no status broadcast is sent.
            if (deletePosition < 0) {
                return;
            }

            // Removal and the status broadcast happen only while the found index is still inside
            // the list.
            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos.size() > 0
                    && deletePosition < (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos.size()) {
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos.remove(deletePosition);
                Log.e("123", "删除第"+deletePosition +"个元素");
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.broadcastAiStatus((((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).currentPlayInfo, (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos);
            }

        } else if ("smartDelete".equals(type)) {
            // Same search and removal as gptDelete, but on the reply controller's pendingItems,
            // and the broadcast carries its currentItem instead of currentPlayInfo.
            AILivePlayInfo playInfo = (AILivePlayInfo) intent.getSerializableExtra("info");

            int deletePosition = -1;
            for(int i=0;i<(((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems.size();i++) {
                AILivePlayInfo info = (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems.get(i);
                if(info.nonce == playInfo.nonce) {
                    Log.e("123", "equ: " + playInfo);
                    deletePosition = i;
                    break;
                }
            }
            if (deletePosition < 0) {
                return;
            }

            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems.size() > 0
                    && deletePosition < (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems.size()) {
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems.remove(deletePosition);
                Log.e("123", "删除第"+deletePosition +"个元素");
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.broadcastAiStatus((((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).currentItem, (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems);
            }

        } else if ("stop".equals(type)) {
            // Cancels the service's pending updateRunnable first, so no scheduled update runs
            // after everything is stopped.
            LiveMediaPlaybackService service = ((LiveMediaPlaybackService.ServiceCallback) callback).service;
            if (null != service.handler) {
                service.handler.removeCallbacks(service.updateRunnable);
            }
            Log.e("123", "LiveMediaPlaybackService 关闭所有播放器");
            // cacheRequesting is cleared and released set before the player stops; released makes
            // gptPause leave this player alone until requestFirstStage clears it again.
            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController) != null) {
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).cacheRequesting = false;
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).released = true;
                // setPlayWhenReady(false) is called only while playing. stop(false) runs whenever a player exists.
                if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).player != null) {
                    if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).player.isPlaying()) {
                        (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).player.setPlayWhenReady(false);
                    }

                    (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).player.stop(false);
                }

                (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).currentPlayInfo = null;
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).pendingPlayInfos.clear();
                // removeCallbacksAndMessages(null) drops every callback and message still queued
                // on the controller's handler, so nothing already posted runs after the queue is
                // cleared.
                if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).handler != null) {
                    (((LiveMediaPlaybackService.ServiceCallback) callback).service.ttsController).handler.removeCallbacksAndMessages(null);
                }
            }
            // The reply controller is shut down the same way, with taskRunning cleared and stopped
            // set; startSmartPlay is what clears stopped again.
            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController) != null) {
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).taskRunning = false;
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).stopped = true;
                if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).player != null) {
                    if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).player.isPlaying()) {
                        (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).player.setPlayWhenReady(false);
                    }

                    (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).player.stop(false);
                }

                (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).currentItem = null;
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).pendingItems.clear();
                if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).handler != null) {
                    (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController).handler.removeCallbacksAndMessages(null);
                }
            }
            // The local controller's queue and text groups are emptied and autoReplyEnabled
            // cleared. That keeps gptPause from resuming it and lets a later audioStartPlay with
            // liveType 2 start it again.
            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.localController) != null) {
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).playQueue.clear();
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).playInfoGroups.clear();
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).autoReplyEnabled = false;
                if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).player != null) {
                    if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).player.isPlaying()) {
                        (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).player.setPlayWhenReady(false);
                    }

                    (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).player.stop(false);
                }
            }
            // The ai controller also loses autoReplyEnabled, its current item and its queue; a
            // later audioStartPlay with liveType 0 turns it back on through startNewRound.
            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController) != null) {
                Log.e("123", "AudioLivePlayControl AudioLivePlayControl: stop()");
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).autoReplyEnabled = false;
                if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).player != null) {
                    if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).player.isPlaying()) {
                        (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).player.setPlayWhenReady(false);
                    }

                    (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).player.stop(false);
                }

                (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).currentPlayInfo = null;
                (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).playQueue.clear();
            }

            // The two reply managers and the local live manager are stopped last, each only if it
            // exists.
            if (((LiveMediaPlaybackService.ServiceCallback) callback).service.dyAutoReplyManager != null) {
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.dyAutoReplyManager.stop();
            }

            if (((LiveMediaPlaybackService.ServiceCallback) callback).service.videoNoAutoReplyManager != null) {
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.videoNoAutoReplyManager.stop();
            }

            DouyinLocalLiveManager manager = (((LiveMediaPlaybackService.ServiceCallback) callback).service.localLiveManager);
            if (manager != null) {
                manager.stop();
            }

        } else if ("startDYAutoReplyNetwork".equals(type)) {
            // liveId defaults to 0 here, not -1 as in the other commands. The four values go to
            // dyAutoReplyManager.start only if that manager exists; otherwise the broadcast has no
            // effect.
            int dyLiveId = intent.getIntExtra("liveId", 0);
            String liveName = intent.getStringExtra("liveName");
            String sessionId = intent.getStringExtra("sessionId");
            String remoteUrl = intent.getStringExtra("remoteUrl");
            Log.e("123", "LiveMediaPlaybackService remoteUrl: " + remoteUrl);
            if (((LiveMediaPlaybackService.ServiceCallback) callback).service.dyAutoReplyManager != null) {
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.dyAutoReplyManager.start(dyLiveId, liveName, sessionId, remoteUrl);
            }
        } else if ("startVideoNoAutoReplyNetwork".equals(type)) {
            // Same pattern with five values for videoNoAutoReplyManager; the live id again
            // defaults to 0.
            int dyLiveId = intent.getIntExtra("liveId", 0);
            String liveName = intent.getStringExtra("liveName");
            String wxSessionId = intent.getStringExtra("wxSessionId");
            String wxUin = intent.getStringExtra("wxUin");
            String sessionId = intent.getStringExtra("sessionId");
            if (((LiveMediaPlaybackService.ServiceCallback) callback).service.videoNoAutoReplyManager != null) {
                Log.e("123", "startVideoNoAutoReplyNetwork.start()");
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.videoNoAutoReplyManager.start(dyLiveId, liveName, wxSessionId, wxUin, sessionId);
            }
        } else if ("audioStartPlay".equals(type)) {
            // Stores the detail and session id and restarts the 60-second update timer as
            // addPlayList does for manual lists. It then starts one controller chosen by
            // liveDetail.getLiveType(); a type other than 0 or 2 starts nothing.
            LiveDetailBean liveDetail = (LiveDetailBean) intent.getSerializableExtra("LiveDetailBean");
            String sessionId = intent.getStringExtra("sessionId");

            ((LiveMediaPlaybackService.ServiceCallback) callback).service.liveDetail = liveDetail;
            ((LiveMediaPlaybackService.ServiceCallback) callback).service.sessionId = sessionId;

            // 重新计时，60秒后执行更新任务
            if (null != ((LiveMediaPlaybackService.ServiceCallback) callback).service.handler) {
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.handler.removeCallbacks(((LiveMediaPlaybackService.ServiceCallback) callback).service.updateRunnable);
                ((LiveMediaPlaybackService.ServiceCallback) callback).service.handler.postDelayed(((LiveMediaPlaybackService.ServiceCallback) callback).service.updateRunnable, 60*1000);
            }

            if (liveDetail.getLiveType() == 0) {
                if (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController != null) {
                    // Because of this check a repeated command does nothing while a round is
                    // running: the flag, the detail and startNewRound are applied only when the
                    // controller is idle.
                    if (!(((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController.autoReplyEnabled)) {
                        (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).autoReplyEnabled = true;
                        (((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController).liveDetail = liveDetail;
                        ((LiveMediaPlaybackService.ServiceCallback) callback).service.aiPlayController.startNewRound();
                    }
                }
            } else if (liveDetail.getLiveType() == 2) {
                if (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController != null) {
                    // The local controller starts only if its player already exists; otherwise
                    // this command just stores the detail and restarts the timer.
                    if (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController.player != null) {
                        if (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController.autoReplyEnabled) {
                            Log.e("123", "AudioTextPlayManager 已经在走流程了, 不需要再开始");
                        } else {
                            // The old playInfoGroups list object is cleared before the field is
                            // pointed at the detail's text groups, so any other holder of that old
                            // list sees it empty.
                            Log.e("123", "AudioTextPlayManager 清空列表准备开始播放");
                            (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).playInfoGroups.clear();

                            (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).autoReplyEnabled = true;
                            (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).liveDetail = liveDetail;
                            (((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).playInfoGroups = liveDetail.getTextGroups();
                            // Playback begins only when the detail supplies at least one text
                            // group. With an empty list autoReplyEnabled still stays true, so
                            // repeats of this command are skipped until stop clears it.
                            if ((((LiveMediaPlaybackService.ServiceCallback) callback).service.localController).playInfoGroups.size() > 0) {
                                ((LiveMediaPlaybackService.ServiceCallback) callback).service.localController.playNextInQueue();
                            } else {
                                Log.e("123", "AudioTextPlayManager 没有设置音乐资源，无法播放音乐");
                            }
                        }
                    }
                }
            }
        } else if ("startSmartPlay".equals(type)) {
            // Mirrors requestFirstStage for the reply controller: pending items are dropped and
            // stopped cleared before addSmartTask, so a controller halted by stop runs again and
            // gptPause reaches its player.
            LiveDetailBean liveDetail = (LiveDetailBean) intent.getSerializableExtra("LiveDetailBean");
            String sessionId = intent.getStringExtra("sessionId");

            ((LiveMediaPlaybackService.ServiceCallback) callback).service.liveDetail = liveDetail;
            ((LiveMediaPlaybackService.ServiceCallback) callback).service.sessionId = sessionId;

            SmartPlayControl controller = (((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController);
            controller.liveDetail = liveDetail;
            controller.pendingItems.clear();
            controller.stopped = false;
            controller.addSmartTask(liveDetail, false);
        } else if ("addSmartPlayList".equals(type)) {
            // The fetched list goes straight to onPlayListFetched; unlike addPlayList, this branch
            // sends no status broadcast and restarts no timer.
            ArrayList queueItems = (ArrayList) intent.getSerializableExtra("list");
            int mTaskId = intent.getIntExtra("taskId", -1);

            SmartPlayControl controller = ((LiveMediaPlaybackService.ServiceCallback) callback).service.replyController;
            controller.onPlayListFetched(queueItems);
        } else if ("startupDYLocalLive".equals(type)) {
            DYLocalLiveSessionInfo info = (DYLocalLiveSessionInfo) intent.getSerializableExtra("dyLocalLiveSessionInfo");

            DouyinLocalLiveManager  manager = (((LiveMediaPlaybackService.ServiceCallback) callback).service.localLiveManager);
            // running and the card list are reset before the status loop is posted and the first
            // card request is sent, so cards from an earlier session are not kept.
            manager.mRunning = true;
            manager.mCardList.clear();
            manager.mSession = info;
            Log.e("123", "DouyinLocalLiveManager 获取到抖音本地直播登录信息，准备获取商品列表");
            // The status poll is posted only if a handler exists. The card request runs either way.
            if (manager.mHandler != null) {
                manager.mHandler.post(manager.getStatusPollTask());
            }
            // The card poll task is run directly inside onReceive rather than posted, so its run()
            // executes before this method returns.
            manager.getCardPollTask().run();
        }
    }
}
