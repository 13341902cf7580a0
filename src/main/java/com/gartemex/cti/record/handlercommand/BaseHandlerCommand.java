/*
 * Contract for handlers that take a map of request parameters and return a string reply.
 */
package com.gartemex.cti.record.handlercommand;

import java.util.Map;

public interface BaseHandlerCommand {
    /*
     * 处理命令包含orkaudio的命令，根据命令的类型处理命令
     */
    String handleCommand(Map<String, String> parameters);
}
