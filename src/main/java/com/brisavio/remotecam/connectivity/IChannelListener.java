/*
 * The single callback through which RemoteCam delivers every camera reply, notification and local
 * link event.
 */
package com.brisavio.remotecam.connectivity;

/**
 * Receives RemoteCam channel events on the main thread: the result code (0 = success), the event
 * id (the msg_id of the camera message, or one of RemoteCam's local EVENT_ ids), the parsed
 * object and the params as strings.
 */
public interface IChannelListener {

    void onChannelEvent(int rval, int event, Object obj, String... params);
}
