package ai.cyvato.dh_live.bean.store;

import java.util.ArrayList;

/**
 * "id": 0,
 * "coverUrl": "string",
 * "nickname": "string",
 * "speechName": "string",
 * "createdBy": "string",
 * "gender": 0,
 * "introduct": "string",
 * "industryLevel1Name": "string",
 * "industryLevel2Name": "string",
 * "duration": 0
 * "freeListenUrl": "string"
 */
public class ScriptDetail extends ScriptItem {
    /**
     * Stages of the script, each holding its audio details; may be null.
     */
    public ArrayList<ScriptStage> stageList;
}
