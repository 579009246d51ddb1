/*
 * Turns raw push-frame bytes into DouyinPushFrame objects and builds acknowledgement frames.
 * deserialize parses the outer protobuf frame, gunzips its payload, parses the result as a
 * response, and maps each inner message by its method string to a typed Message subclass, falling
 * back to UnknownMessage. serializeAck builds an uncompressed frame with payload type "ack". The
 * class keeps no fields, so calls do not affect one another.
 */
package ai.cyvato.dh_live.autoreply.message;

import com.google.protobuf.ByteString;

import douyin.Douyin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class MessageSerializer {

    /**
     * Any failure surfaces as IOException, which covers protobuf parse errors and a ZipException
     * when the payload is not gzip data; no partial frame is returned.
     */
    public DouyinPushFrame deserialize(ByteBuffer buffer) throws IOException {

        // 反序列化 PushFrame 对象
        Douyin.PushFrame pushFrame = Douyin.PushFrame.parseFrom(buffer);
        // 获取必要的参数
        ByteString payload = pushFrame.getPayload();
        String payloadType = pushFrame.getPayloadType();
        long logId = pushFrame.getLogId();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 解压部分
        ByteArrayInputStream bais = new ByteArrayInputStream(payload.toByteArray());
        // try-with-resources closes the gzip stream even if a read fails.
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(bais)) {
            byte[] buff = new byte[1024];
            int offset;
            // read returns -1 only at end of stream; each pass appends exactly the bytes read, at
            // most 1024.
            while ((offset = gzipInputStream.read(buff)) >= 0) {
                out.write(buff,0,offset);
            }
        }
        // 解析解压后的 payload 数据
        Douyin.Response response = Douyin.Response.parseFrom(out.toByteArray());

        String internalExt = response.getInternalExt();
        boolean needAck = response.getNeedAck();
        List<Douyin.Message> messages = response.getMessagesList();

        List<Message> resultMessages = new ArrayList<>();

        // 遍历对象
        for (Douyin.Message message : messages) {
            String method = message.getMethod();

            // Exact, case-sensitive match on the method; each method's payload must be parsed with
            // its own protobuf type.
            if ("WebcastChatMessage".equals(method)) {
                // 处理聊天消息
                Douyin.ChatMessage chatMessage = Douyin.ChatMessage.parseFrom(message.getPayload());
                // Protobuf getters return default instances for unset submessages, so user is
                // never null here; missing data appears as default field values.
                Douyin.User user = chatMessage.getUser();

                User u = new User(user.getId(), user.getNickname(), user.getGender(), user.getLevel());
                resultMessages.add(new WebcastChatMessage(u, chatMessage.getContent(), chatMessage.getVisibleToSender()));
            } else if ("WebcastGiftMessage".equals(method)) {
                // 处理礼物消息
                Douyin.GiftMessage giftMessage = Douyin.GiftMessage.parseFrom(message.getPayload());
                Douyin.User user = giftMessage.getUser();

                User u = new User(user.getId(), user.getNickname(), user.getGender(), user.getLevel());
                resultMessages.add(new WebcastGiftMessage(u, giftMessage.getGiftId(),  giftMessage.getGift().getName()));
            } else if ("WebcastRoomUserSeqMessage".equals(method)) {
                // 处理直播间人数消息
                Douyin.RoomUserSeqMessage roomUserSeqMessage = Douyin.RoomUserSeqMessage.parseFrom(message.getPayload());
                resultMessages.add(new WebcastRoomUserSeqMessage(roomUserSeqMessage.getTotal(), roomUserSeqMessage.getTotalStr(), roomUserSeqMessage.getTotalUser(), roomUserSeqMessage.getTotalUserStr()));
            } else if ("WebcastMemberMessage".equals(method)) {
                Douyin.MemberMessage memberMessage = Douyin.MemberMessage.parseFrom(message.getPayload());

                Douyin.User user = memberMessage.getUser();

                User u = new User(user.getId(), user.getNickname(), user.getGender(), user.getLevel());
                resultMessages.add(new WebcastMemberMessage(u));
            } else {
                // 其他类型消息
                resultMessages.add(new UnknownMessage(message.getMethod()));
            }
        }
        DouyinResponse douyinResponse = new DouyinResponse(internalExt, needAck, resultMessages);
        return new DouyinPushFrame(payloadType, logId, douyinResponse);
    }

    /**
     * Payload is logR as UTF-8 bytes and logId is copied in; no gzip is applied, unlike incoming
     * payloads.
     */
    public byte[] serializeAck(String logR, long logId) {
        // 创建 PushFrame 对象
        Douyin.PushFrame pushFrame = Douyin.PushFrame.newBuilder()
                .setPayloadType("ack")
                .setPayload(ByteString.copyFrom(logR.getBytes(StandardCharsets.UTF_8)))
                .setLogId(logId)
                .build();

        // 序列化 PushFrame 对象为字节流
        return pushFrame.toByteArray();
    }
}
