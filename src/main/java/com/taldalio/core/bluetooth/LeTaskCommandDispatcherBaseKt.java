/*
 * Parses raw packets from two LE channels and passes them to an ActionManager. dispatchMainChannel
 * reads a response code from the first byte and forwards the whole packet. dispatchMessageChannel
 * reads a header from bytes 1 to 4, keeps non-final segments in a caller-owned map keyed by
 * message id, and on the final segment builds one message and forwards it. Malformed or unknown
 * input is logged and dropped with a Unit result; the map is the only state carried between calls.
 */
package com.taldalio.core.bluetooth;

import R5.n_2;

import S5.q_2;
import S5.r_2;
import S5.w_2;
import S5.y_2;

import com.taldalio.commanddef.MainResponseCode;
import com.taldalio.commanddef.MessageCode;
import com.taldalio.common.ConnectKey;
import com.taldalio.common.MiscUtils;
import com.taldalio.common.Tags;
import com.taldalio.common.TagsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class LeTaskCommandDispatcherBaseKt {
    public static final Object dispatchMainChannel(ActionManager actionManager, ConnectKey connectKey, byte[] bytes, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        if (bytes == null || bytes.length < 1) {
            TagsKt.e(Tags.TaskDispatcherMain, "Empty packet");
            return unit;
        }
        // Byte 0 is the response code; an unrecognised value is logged and not dispatched.
        MainResponseCode code = MainResponseCode.Companion.parse(bytes[0]);
        if (code == null) {
            // Masking gives the unsigned value, so byte -91 logs as 0xa5 rather than a negative
            // number.
            Integer numU = 0xFF & bytes[0];
            String hexString = String.format("%02x", Arrays.copyOf(new Object[]{numU}, 1));
            TagsKt.e(Tags.TaskDispatcherMain, "Unknown code, 0x" + hexString);
            return unit;
        }
        // The packet goes on unchanged, so the handler still finds the code at index 0.
        Object objOnMainResponseCode = actionManager.onMainResponseCode(connectKey, code, bytes, continuation);
        // Only the suspension marker is passed up; any other handler result becomes Unit.
        return objOnMainResponseCode == CoroutineSingletons.COROUTINE_SUSPENDED ? objOnMainResponseCode : unit;
    }

    public static final Object dispatchMessageChannel(ActionManager actionManager, ConnectKey connectKey, byte[] bytes, Map<n_2, List<MessageSegmentData>> map, Continuation continuation) {
        // Header bytes 1..4: message id, segment count, segment index, one more header byte; payload follows
        if (bytes == null || bytes.length < 5) {
            TagsKt.e(Tags.TaskDispatcherMessage, "Packet too short");
            return Unit.INSTANCE;
        }
        byte messageId = bytes[1];
        byte segmentCount = bytes[2];
        byte segmentIndex = bytes[3];
        byte headerExtra = bytes[4];
        ArrayList payloadList = new ArrayList<>();
        int index = 0;
        // Bytes 0 to 4 are skipped, so the payload is bytes 5 onward; a 5-byte packet gives an
        // empty payload and an 8-byte one gives 3 bytes.
        for (byte value : bytes) {
            int next = index + 1;
            if (index != 0 && index != 1 && index != 2 && index != 3 && index != 4) {
                payloadList.add(Byte.valueOf(value));
            }
            index = next;
        }
        byte[] payload = q_2.K(payloadList);
        MessageSegmentData messageSegmentData = new MessageSegmentData(messageId, segmentCount, segmentIndex, headerExtra, new S5.n_2(payload), null);
        Unit unit = Unit.INSTANCE;
        // Compared as unsigned values: count 3 buffers indices 0 and 1 and treats index 2 as
        // final; count 0 or 1 makes index 0 final, and any index at or past count - 1 is treated
        // as final.
        if ((segmentCount & 0xff) > (segmentIndex & 0xff) + 1) {
            // More segments follow: buffer this one under its message id
            List segments = y_2.e;
            // Index 0 skips the lookup, so any list already stored under this message id is
            // overwritten when the entry is written below.
            if (segmentIndex != (byte) 0) {
                List<MessageSegmentData> list = map.get(new n_2(messageId));
                if (list != null) {
                    segments = list;
                }
            }
            // Rejects the segment when the stored list already holds count - 1 or more entries,
            // for example 2 for count 3; the whole entry for this id is then removed.
            if (segments.size() >= (segmentCount & 0xff) - 1) {
                TagsKt.e(Tags.TaskDispatcherMessage, "Too many segments");
                map.remove(new n_2(messageId));
                return unit;
            }
            map.put(new n_2(messageId), q_2.F(segments, messageSegmentData));
            return unit;
        }
        // The entry is removed before any later check, so a message that then fails to parse
        // leaves nothing behind in the map.
        List<MessageSegmentData> buffered = map.remove(new n_2(messageId));
        Iterable byteData = buffered != null ? q_2.F(buffered, messageSegmentData) : r_2.f(messageSegmentData);
        ArrayList joined = new ArrayList<>();
        for (MessageSegmentData segment : (Iterable<MessageSegmentData>) byteData) {
            w_2.m(joined, segment.getData());
        }
        // A zero byte is put in front, so the message code sits at index 1
        byte[] message = q_2.K(q_2.G(r_2.f((byte) 0), joined));
        // Fewer than two bytes leaves no message code to read at index 1.
        if (message.length < 2) {
            TagsKt.e(Tags.TaskDispatcherMessage, "Empty message");
            return unit;
        }
        MessageCode messageCode = MessageCode.Companion.parse(message[1]);
        if (messageCode == null) {
            Integer numU = 0xFF & message[1];
            String hexString = String.format("%02x", Arrays.copyOf(new Object[]{numU}, 1));
            TagsKt.e(Tags.TaskDispatcherMessage, "Unknown code, 0x" + hexString);
            return unit;
        }
        // The handler receives the same array whose index 1 held the parsed code.
        Object objOnMessageCode = actionManager.onMessageCode(connectKey, messageCode, message, continuation);
        return objOnMessageCode == CoroutineSingletons.COROUTINE_SUSPENDED ? objOnMessageCode : unit;
    }

    /**
     * For each line returned by MiscUtils.INSTANCE.dumpValues, calls c with the tag's name and
     * then d with the line on the object held in O7.e_2.a.
     */
    private static final void dumpValue(Tags tags, byte[] bytes) {
        for (String line : MiscUtils.INSTANCE.dumpValues(bytes)) {
            O7.c_2 tree = O7.e_2.a;
            tree.c(tags.getTag());
            tree.d(line);
        }
    }
}
