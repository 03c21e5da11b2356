/*
 * Hands out one process-wide object that keeps a sequence counter, a switch flag and a user id in
 * the shared preference store through ShareUtils. The Context given to the most recent getInstance
 * call is the one every instance method reads and writes with, so getInstance must be called
 * before any of them.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;

public class MbiNumberSharePreUtils {
    private static MbiNumberSharePreUtils mbiNumberSharePreUtils;
    /**
     * Static and overwritten on each getInstance call, so the last caller's Context applies to the
     * single instance.
     */
    private static Context mContext;
    private static final String KEY = "number";
    private static final String KEY_ISSWITCH = "switch";
    private static final String KEY_USERID = "userid";

    public static MbiNumberSharePreUtils getInstance(Context context) {
        mContext = context;
        mbiNumberSharePreUtils = SingleHolder.INSTANCE;
        return mbiNumberSharePreUtils;
    }

    /**
     * The holder's INSTANCE is created the first time getInstance touches it, before the outer
     * static field is assigned.
     */
    public static class SingleHolder {
        private static MbiNumberSharePreUtils INSTANCE = new MbiNumberSharePreUtils();

        private SingleHolder() {
        }
    }

    /**
     * 返回当前序号并将保存的序号加一
     * @return
     */
    public synchronized long getNumber() {
        // Reads the stored value as Long with default 0: the first ever call returns 0 and stores
        // 1, the next returns 1 and stores 2.
        long number = (Long) ShareUtils.get(mContext, KEY, 0L);
        // The increment is written before the old value is returned, and the method is
        // synchronized on the instance, so concurrent callers in this process get different
        // numbers.
        addNumber(number);
        return number;
    }

    private synchronized void addNumber(Long number){
        ShareUtils.putAndApply(mContext, KEY, number + 1L);
    }

    public synchronized boolean getNewMbiSwitch() {
        return (boolean) ShareUtils.get(mContext, KEY_ISSWITCH, false);
    }

    public synchronized void setNewMbiSwitch(boolean isNewMbi) {
        ShareUtils.putAndApply(mContext,KEY_ISSWITCH,isNewMbi);
    }

    public synchronized String getUserId() {
        return (String) ShareUtils.get(mContext, KEY_USERID, "");
    }

    public synchronized void setUserId(String userId) {
        ShareUtils.putAndApply(mContext,KEY_USERID,userId);
    }
    private MbiNumberSharePreUtils() {
        // The static field is set only after the holder has built its instance, so any later
        // construction finds it non-null and throws.
        if (mbiNumberSharePreUtils != null) {
            throw new RuntimeException("禁止使用反射来创建对象!");
        }
    }
}
