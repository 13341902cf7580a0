/*
 * Works as a single servlet for all commands: publishMap, injected once through its setter, is the
 * only shared state and is read on every request.
 */
package com.gartemex.cti.record.service;

import com.gartemex.cti.record.handlercommand.BaseHandlerCommand;
import com.gartemex.cti.record.utils.DataUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP入口：按请求路径找到处理命令，把解码后的查询参数交给它，并以UTF-8返回它的应答。
 */
public class HTTPMessageHandler extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HTTPMessageHandler.class);
	/**
	 * Keys are paths below the context path such as /zips; must be set before the first request,
	 * as doGet reads it without a null check.
	 */
	private Map<String, BaseHandlerCommand> publishMap;

	public void setPublishMap(Map<String, BaseHandlerCommand> publishMap) {
		this.publishMap = publishMap;
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Context /app and URI /app/zips give /zips.
		String path = request.getRequestURI().substring(request.getContextPath().length());
		BaseHandlerCommand command = publishMap.get(path);
		if (command == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// A missing query becomes ""; otherwise the whole string is decoded at once, so '+' turns
		// to a space before DataUtils.getParameters receives it.
		String query = request.getQueryString() == null ? "" : URLDecoder.decode(request.getQueryString(), StandardCharsets.UTF_8);
		logger.info("http receive {}?{}", path, query);
		String answer = command.handleCommand(DataUtils.getParameters(query));
		response.setContentType("text/plain;charset=UTF-8");
		// A null answer gives an empty body rather than failing the write.
		response.getWriter().write(answer == null ? "" : answer);
	}
}
