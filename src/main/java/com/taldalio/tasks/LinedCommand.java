package com.taldalio.tasks;

/***
 * 一行结尾的命令
 *
 */
public interface LinedCommand {

}
