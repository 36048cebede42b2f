package com.taldalio.tasks;

/**
 * 标识启动共享任务的对象类型
 */
public interface ShareInitiator {

}
