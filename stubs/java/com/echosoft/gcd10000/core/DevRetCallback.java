package com.echosoft.gcd10000.core;

import com.echosoft.gcd10000.core.entity.RecordListVO;

import java.util.List;

/**
 * Stand-in for the camera P2P SDK's result callbacks.
 */
public class DevRetCallback {

    // 按天查询录像的结果
    public interface GetRecordInfoByDayListener {
        void onSuccess(List<RecordListVO> listRecord);

        void onFail(String strErrMsg);
    }
}
