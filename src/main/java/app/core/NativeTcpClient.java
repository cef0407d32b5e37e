/*
 * Singleton that sends framed protobuf requests through NativeClient and routes incoming frames
 * either to per-request callbacks or to one notification listener. Each send with a callback
 * stores a PendingRequest2 in pendingRequests under a 64-bit key: the sequence number in the high
 * 32 bits, cmd in bits 16–31 and a reply subCmd in the low 16 bits. The receive path rebuilds the
 * same key to claim the entry. Incoming frames are parsed, segmented replies are merged in the
 * three buffer fields, and results pass through resultQueue to a HandlerThread that invokes
 * callbacks in queue order. A separate polling thread fails every pending request left without a
 * send or refresh for 30 seconds.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import app.core.AccountBase.AccountMessage;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase.OfficialAccountRequest;
import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase.OfficialAccountResponse;
import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.GeneratedMessageLite.GeneratedExtension;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.quavivik.ccnative.NativeClient;
import com.quavivik.hjaction.client.tcp.PacketPBType;
import com.quavivik.pb.PacketBase.CommonHeader;
import com.quavivik.pb.PacketBase.Packet;
import com.quavivik.pb.PacketBase.Packet.BodyCase;
import com.quavivik.pb.PacketBodyType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * socket通讯入口
 */
public class NativeTcpClient implements PacketSender {

	/**
	 * Set once in getInstance; volatile so the double-checked lock publishes a fully constructed
	 * client.
	 */
	private static volatile NativeTcpClient instance = null;
	private final static String LOG_TAG = NativeTcpClient.class
			.getSimpleName();

	/**
	 * Milliseconds a pending request may go without its send or a refresh from touchPendingRequest
	 * before TimeoutChecker fails it.
	 */
	private final int timeoutMillis = 30 * 1000; // 超时设置
	/**
	 * Entries leave either through removePendingCallback when a reply arrives or through
	 * TimeoutChecker; ConcurrentHashMap.remove lets only one of the two obtain the callback.
	 */
	private final Map<Long, PendingRequest2> pendingRequests = new ConcurrentHashMap<>(); // 未收到回调的请求

	/**
	 * Filled by the parse paths on the native listener's thread and drained by ResultDispatcher,
	 * so callbacks run on the result thread, not on the receiving one.
	 */
	private final LinkedBlockingQueue<OutgoingPacket> resultQueue = new LinkedBlockingQueue<>(); // 返回结果缓冲队列

	/**
	 * Receives notifications and raw type-2 packets; while null, such messages are logged and
	 * dropped.
	 */
	PacketListener notificationListener = null;// 注册以后收消息会回调的方法

	private HandlerThread resultThread = null;// 消息回调队列线程

	/**
	 * incrementAndGet yields 1 first, so sn 0 stays free for messages matched without a sequence
	 * number; sendOfficialAccountExtension skips registration if the counter overflows to 0.
	 */
	private final AtomicInteger snCounter = new AtomicInteger(0); // sn 生成器


	/**
	 * Entry point for every frame NativeClient delivers: frames with flags 2 are ignored, type 1
	 * frames carry protocol data and type 2 frames are raw events passed straight to the
	 * notification listener.
	 */
	private PacketHandler nativeListener = new PacketHandler() {// 监听client的数据信息

		@Override
		public void onPacket(app.core.Packet packet) {
			if (packet.getFlags() == 2) {
				return;
			}
			switch (packet.getType()) {
			case 1:
				FramePacket frame = (FramePacket) packet;
				// Flags 1 selects the Packet-based protobuf path; any other value takes the legacy
				// cmd/subCmd path. The frame's width, height and frame index are passed on as tag,
				// cmd and subCmd.
				switch (frame.getFlags()) {
				case 1:
					handlePacketMessage(frame.getWidth(), frame.getHeight(),
							frame.getFrameIndex(), frame.getData());
					break;
				default:
					handleLegacyMessage(frame.getWidth(), frame.getHeight(),
							frame.getFrameIndex(), frame.getData());
					break;
				}
				break;
			case 2:
				if (notificationListener != null) {
					notificationListener.onPayload(packet);// 如果这时有消息的监听器则通知外部
					Logger.info(LOG_TAG, "[native event message],eventCode[%d]",
							((RawPacket) packet).getTag());
				} else {
					Logger.error(
							LOG_TAG,
							"[native event message],eventCode[%d],notificationListener not register",
							((RawPacket) packet).getTag());
				}
				break;
			}
		}
	};
	private MessageMerger multiMessageBuffer = null;// 合并老协议分片的消息缓存
	private TGroupMerger responseBuffer = null;// 合并老协议 tgroup相关消息提供给上层的缓存
	private PacketMerger packetAssembler = null;// pb 协议相关消息的包装信息提供给上层的缓存

	/**
	 * Starts the timeout poller and the result thread before registering nativeListener, so
	 * replies arriving right after registration already have a consumer.
	 */
	private NativeTcpClient() {
		
		new Thread(new TimeoutChecker()).start();

		resultThread = new HandlerThread(
				"HJActionNativeTcpClient:ResultProcessedThread");
		resultThread.start();

		Handler nativeHandler = new Handler(resultThread.getLooper());
		// ResultDispatcher never returns, so this posted task occupies the result looper for the
		// client's lifetime.
		nativeHandler.post(new ResultDispatcher());

		NativeClient.getInstance().addNativeMessageListener(nativeListener);
	}

	/**
	 * The unsynchronized first test keeps later calls lock-free; the second test, under the lock,
	 * stops two threads from both constructing a client.
	 */
	public static NativeTcpClient getInstance() {
		if (instance == null) {
			synchronized (NativeTcpClient.class) {
				if (instance == null) {
					instance = new NativeTcpClient();
				}
			}
		}
		return instance;
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		NativeClient.getInstance().removeNativeMessageListener(nativeListener);
	}

	@Override
	public void addListener(PacketListener listener) {
		// Replaces any earlier listener; only one is kept.
		notificationListener = listener;
	}

	@Override
	public void removeListener(PacketListener listener) {
		// Clears the listener whatever argument is passed.
		notificationListener = null;
	}

	@Override
	public void addHandler(StateListener handler) {
		NativeClient.getInstance().addConnectionListener(handler);
	}

	@Override
	public void removeHandler(StateListener handler) {
		NativeClient.getInstance().removeConnectionListener(handler);
	}

	@Override
	public void sendMap(int flags, int sequence, Map<String, Object> map,
			PacketCallback callback) {

	}

	/**
	 * 发送pb的方式
	 * @param cmd	cmd 
	 * @param subCmd	subCmd
	 * @param extension		数据结构的 extension
	 * @param message	 数据
	 * @param callback 		回调方法
	 */
	@Override
	public <T extends MessageLite> void sendOfficialAccountExtension(int cmd, int subCmd,
			GeneratedExtension<OfficialAccountRequest, T> extension, T message,
			PacketCallback callback) {
		// Only cmd 112 is accepted here; any other cmd is rejected at once through the callback
		// with -10000, and nothing is sent.
		if (cmd != 112) {
			callback.onError(-10000, "发送的消息非学习号的消息，请调用其他接口");
			Logger.error(
					LOG_TAG,
					"[send message,officialAccount],cmd[0x%04X],subCmd[0x%04X],callBack[%s]发送的消息非学习号的消息，请调用其他接口",
					cmd, subCmd, callback);
			return;
		}
		int autoSn = snCounter.incrementAndGet();
		int flags = cmd;
		flags = flags << 16;
		flags = flags | (0xffff & subCmd);
		// Replies are matched by sn alone, so the key is sn << 32 with zero low bits; e.g. sn 7
		// gives 0x0000000700000000.
		long key = buildKey(autoSn, 0, 0);
		if (callback != null && autoSn != 0) { // 0表示不需要响应的消息
			pendingRequests.put(key, new PendingRequest2(
					System.currentTimeMillis(), autoSn, cmd, subCmd, callback));
		}
		Logger.info(
				LOG_TAG,
				"[send message,officialAccount],cmd[0x%04X],subCmd[0x%04X],sn[%d],key[%d],callBack[%s]",
				cmd, subCmd, autoSn, key, callback);

		OfficialAccountRequest.Builder builder = OfficialAccountRequest
				.newBuilder();
		// handleLegacyMessage reads getSn() from the OfficialAccountResponse to rebuild this key.
		builder.setSn(autoSn);
		builder.setExtension(extension, message);

		NativeClient.getInstance().sendRequest(
				new FramePacket(cmd, subCmd, builder.build().toByteArray()));
	}

	@Override
	public <T extends MessageLite> void sendExtensionWithFlags(int cmd,
			int subCmd, GeneratedExtension<TGroupMessage, T> extension,
			T message, int flags, PacketCallback callback) {
		// Only cmd 12 is accepted; any other cmd fails with -10001 and nothing is sent.
		if (cmd != 12) {
			callback.onError(-10001, "发送的消息非听课群的消息，请调用其他接口");
			Logger.error(
					LOG_TAG,
					"[send message,TGroup],cmd[0x%04X],subCmd[0x%04X],callBack[%s]发送的消息非听课群的消息，请调用其他接口",
					cmd, subCmd, callback);
			return;
		}

		int autoSn = snCounter.incrementAndGet();
		if (subCmd == 34311) {// 老协议0x8607为不需要sn的消息
			// With sn 0 the key has zero high bits, so the reply is matched by cmd and reply
			// subCmd only.
			autoSn = 0;
		}
		int orderKey = cmd;
		orderKey = orderKey << 16;
		orderKey = orderKey | (0xffff & subCmd);
		// The mapped value takes the subCmd place in the key. handleLegacyMessage fills that place
		// with the reply's subCmd, so the two keys meet only when they are equal; without a
		// mapping no callback is registered.
		Integer cmdFlag = ParserRegistry.getMappings().get(orderKey);
		// e.g. sn 5, cmd 12 (0x0C) and mapped value 0x0D give (5 << 32) | 0x000C000D =
		// 0x00000005000C000D.
		long key = buildKey(autoSn, cmd, cmdFlag == null ? 0 : cmdFlag);
		if (callback != null && cmdFlag != null) {
			pendingRequests.put(key, new PendingRequest2(
					System.currentTimeMillis(), autoSn, cmd, subCmd, callback));
		}
		Logger.info(
				LOG_TAG,
				"[send message,TGroup],cmd[0x%04X],subCmd[0x%04X],sn[%d],key[%d],callBack[%s]",
				cmd, subCmd, autoSn, key, callback);
		TGroupMessage.Builder builder = TGroupMessage.newBuilder();
		builder.setSn(autoSn);
		builder.setExtension(extension, message);
		builder.setFlags(flags);
		NativeClient.getInstance().sendRequest(
				new FramePacket(cmd, subCmd, builder.build().toByteArray()));

	}

	/**
	 * Packs sequence into the high 32 bits, cmd shifted by 16 and subCmd masked to 16 bits into
	 * the low bits; e.g. (3, 12, 13) gives 0x00000003000C000D.
	 */
	private long buildKey(int sequence, int cmd, int subCmd) {
		long key = sequence;
		key = (key << 32) | (cmd << 16) | (0xFFFF & subCmd);
		return key;
	}

	@Override
	public <T extends MessageLite> void sendMessage(int cmd, int subCmd,
			T message, PacketCallback callback) {
		// Legacy messages carry no sn, so the key uses sequence 0. Two outstanding requests with
		// the same cmd and mapped value share one map slot, and the later put replaces the earlier
		// entry.
		int flags = cmd;
		flags = flags << 16;
		flags = flags | (0xffff & subCmd);
		Integer cmdFlag = ParserRegistry.getMappings().get(flags);

		long key = buildKey(0, cmd, cmdFlag == null ? 0 : cmdFlag);
		if (callback != null & cmdFlag != null) {
			pendingRequests.put(key, new PendingRequest2(
					System.currentTimeMillis(), 0, cmd, subCmd, callback));
		}
		Logger.info(
				LOG_TAG,
				"[send message,old protocol],cmd[0x%04X],subCmd[0x%04X],sn[%d],key[%d],callBack[%s]",
				cmd, subCmd, 0, key, callback);
		// The message bytes are sent as they are, without a wrapper that carries an sn.
		NativeClient.getInstance().sendRequest(
				new FramePacket(cmd, subCmd, message.toByteArray()));
	}

	@Override
	public <T extends MessageLite> void sendExtension(int cmd, int subCmd,
			GeneratedExtension<AccountMessage, T> extension, T message,
			PacketCallback callback) {
		
		// Only cmd 1 is accepted; any other cmd fails with -10005 and nothing is sent.
		if (cmd != 1) {
			callback.onError(-10005, "发送的消息非登录的消息，请调用其他接口");
			Logger.error(
					LOG_TAG,
					"[send message,PBBase(Login)],cmd[0x%04X],subCmd[0x%04X],callBack[%s]发送的消息非登录的消息，请调用其他接口",
					cmd, subCmd, callback);
			return;
		}

		int flags = cmd;
		flags = flags << 16;
		flags = flags | (0xffff & subCmd);
		Integer cmdFlag = ParserRegistry.getMappings().get(flags);
		// This key holds only the mapped value in its low bits, with no sequence bits and no cmd
		// bits.
		long key = 0;
		key |= (cmdFlag == null ? 0 : cmdFlag);
		if (callback != null && cmdFlag != null) {
			pendingRequests.put(key, new PendingRequest2(
					System.currentTimeMillis(), 0, cmd, subCmd, callback));
		}

		Logger.info(
				LOG_TAG,
				"[send message,PBBase(account)],cmd[0x%04X],subCmd[0x%04X],sn[%d],key[%d],callBack[%s]",
				cmd, subCmd, 0, key, callback);

		AccountMessage.Builder builder = AccountMessage.newBuilder();
		// sn is always 0 for account messages; cmd and subCmd are written into the body as well as
		// into the frame.
		builder.setSn(0L);
		builder.setCmd(cmd);
		builder.setSubCmd(subCmd);
		builder.setExtension(extension, message);
		NativeClient.getInstance().sendRequest(
				new FramePacket(cmd, subCmd, builder.build().toByteArray()));
	}

	@Override
	public <T extends MessageLite> void sendBody(int cmd, int sequence,
			BodyCase bodyCase, T message, PacketCallback callback) {
		// Wraps message into a fresh Packet body for bodyCase, then follows the same path as
		// sendPacket.
		sendPacket(cmd, sequence, RequestBodySetter.fillRequestBody(
				Packet.newBuilder(), bodyCase, message).build(), callback);
	}

	@Override
	public void sendPacket(int cmd, int sequence, Packet packet,
			PacketCallback callback) {
		int autoSn = snCounter.incrementAndGet();// 生成发送消息的sn，用来回调
		// Any header already in packet is replaced by one that holds only the new sn.
		Packet.Builder packetbuilder = packet.toBuilder();
		CommonHeader.Builder headerBuilder = CommonHeader.newBuilder();

		headerBuilder.setSn(autoSn);
		packetbuilder.setHeader(headerBuilder);

		// Packet replies are matched by header sn alone, so the key is sn << 32; sequence is
		// stored in the slot the other senders use for subCmd, which the timeout log prints.
		long key = buildKey(autoSn, 0, 0);
		if (callback != null) {
			pendingRequests.put(key, new PendingRequest2(
					System.currentTimeMillis(), autoSn, cmd, sequence, callback));
		}
		Logger.info(
				LOG_TAG,
				"[send message,PacketPB(pb)],cmd[0x%04X],subCmd[0x%04X],sn[%d],key[%d],callBack[%s]",
				cmd, sequence, autoSn, key, callback);
		NativeClient.getInstance().sendRequest(
				new FramePacket(cmd, sequence, packetbuilder.build()
						.toByteArray(), 1));
	}

	/**   * 处理老协议的消息返回
	 * @param tmTag 			userId
	 * @param tmCommand 		cmd
	 * @param tmSubCommand 			subCmd
	 * @param responseData 		返回的二进制数据
	 */
	private void handleLegacyMessage(int tmTag, int tmCommand,
			int tmSubCommand, byte[] responseData) {
		int cmd = tmCommand;
		int subCmd = tmSubCommand;
		MessageLite message = null;

		// Lookup value for parsers and flagged ids; unlike buildKey, subCmd is not masked here.
		int flags = cmd << 16;
		flags = flags | (subCmd << 0);
		Parser<? extends MessageLite> parser = ParserRegistry.getParsers()
				.get(flags);
		// With no parser, or after a failed parse, message stays null. For cmds other than 112, 12
		// and 1, a waiting callback then gets onError(-10003) in deliverResult. For those three
		// cmds the null fails the type checks, so the entry stays and later times out.
		if (parser != null) {
			try {
				message = parser.parseFrom(responseData, // 把返回的二进制数据转换为pb形式的数据
						ProtoExtensionRegistry.getInstance().getRegistry());
			} catch (InvalidProtocolBufferException e) {
				Logger.error(
						LOG_TAG,
						"[native message,handle,InvalidProtocolBufferException],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
						tmTag, cmd, subCmd);
				e.printStackTrace();
			} catch (Exception e) {
				Logger.error(
						LOG_TAG,
						"[native message,handle,Exception],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
						tmTag, cmd, subCmd);
				e.printStackTrace();
			}
		}

		// 听课群分段消息：15开始，13追加，16结束
		if (cmd == 12) {
			// The start marker only resets the buffer and is not delivered itself.
			if (subCmd == 15) {
				responseBuffer = new TGroupMerger();
				return;
			} else if (subCmd == 13) {
				if (responseBuffer == null) {
					responseBuffer = new TGroupMerger();
				}
				// Each part is merged and its request's timeout refreshed through dispatchResult;
				// delivery waits for the end marker.
				responseBuffer.mergeMessage(message);
				dispatchResult(cmd, subCmd, message);
				return;
			} else if (subCmd == 16) {
				// The end marker is delivered as the merged message under subCmd 13, so receivers
				// see one combined 13 reply. flags still holds the value for subCmd 16 in the
				// flagged-id check below.
				message = responseBuffer.getMessage();
				subCmd = 13;
				responseBuffer = null;
			}
		}
		// 需要合并的消息
		if (ParserRegistry.getFlaggedIds().contains(flags)) {
			// A buffer with nothing merged yet is replaced, so each group starts clean; isFlag()
			// then decides whether the group is complete.
			if (multiMessageBuffer != null
					&& multiMessageBuffer.getMerged() != null) {// 该消息保存起来
				multiMessageBuffer.mergeMessage(message);
			} else {
				multiMessageBuffer = new MessageMerger();
				multiMessageBuffer.mergeMessage(message);
			}
			// Incomplete group: keep the timeout alive and wait for more parts.
			if (!multiMessageBuffer.isFlag()) {
				dispatchResult(cmd, subCmd, message);
				return;
			} else {
				// Complete group: deliver the merged message and drop the buffer so the next group
				// starts fresh.
				message = multiMessageBuffer.getMerged();
				multiMessageBuffer = null;
			}
		}
		
		PacketCallback listener = null;
		long pendingKey = 0;
		// Callback lookup follows how each sender built its key: by sn for cmd 112, by sn, cmd and
		// reply subCmd for cmd 12, and by cmd and reply subCmd with sn 0 otherwise. pendingKey
		// feeds only the log line if queuing is interrupted.
		if (cmd == 112) {
			if (message instanceof OfficialAccountResponse) {
				listener = removePendingCallback(
						((OfficialAccountResponse) message).getSn(), 0, 0);
				pendingKey = buildKey(
						((OfficialAccountResponse) message).getSn(), 0, 0);
			}
		} else if (cmd == 12) {
			if (message instanceof TGroupMessage) {
				listener = removePendingCallback(
						((TGroupMessage) message).getSn(), cmd, subCmd);
				pendingKey = buildKey(((TGroupMessage) message).getSn(), cmd,
						subCmd);
			}
		} else if (cmd == 1) {
			if (message instanceof AccountMessage) {
				listener = removePendingCallback(0, cmd, subCmd);
				pendingKey = buildKey(0, cmd, subCmd);
			}
		} else {
			listener = removePendingCallback(0, cmd, subCmd);
			pendingKey = buildKey(0, cmd, subCmd);
		}


		// Queued even when no callback was found; deliverResult then chooses between notification
		// and drop.
		try {
			resultQueue.put(new OutgoingPacket(tmTag, cmd, subCmd, listener,
					message));
		} catch (InterruptedException e) {
			Logger.warn(
					LOG_TAG,
					"[native message,result add queue ,Exception],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
					tmTag, cmd, subCmd, pendingKey, listener);
			e.printStackTrace();
		}
	}

	private void handlePacketMessage(int tmTag, int tmCommand,
			int tmSubCommand, byte[] responseData) {
		int cmd = tmCommand;
		int subCmd = tmSubCommand;
		Packet message = null;
		try {
			message = Packet.parseFrom(responseData, ProtoExtensionRegistry
					.getInstance().getRegistry());
		} catch (InvalidProtocolBufferException e) {
			Logger.error(
					LOG_TAG,
					"[native message,handle,ByPacketPB,InvalidProtocolBufferException],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
					tmTag, cmd, subCmd);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.error(
					LOG_TAG,
					"[native message,handle,ByPacketPB,Exception],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
					tmTag, cmd, subCmd);
			e.printStackTrace();
		}

		// A frame that is not a valid Packet is dropped here, and any waiting callback is left to
		// time out.
		if (message == null) {
			Logger.error(
					LOG_TAG,
					"[native message,PacketPB,消息被丢掉,原因[PacketBase.Packet.parseFrom异常，导致message is null]],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
					tmTag, cmd, subCmd);
			return;
		}

		PacketPBType packetPBType = classifyPacketType(message.getBodyCase());// 返回是哪种数据类型

		switch (packetPBType) {
		case RESPONSE:
			handlePacketResponse(tmTag, cmd, subCmd, message);
			break;
		case NOTIFY:
			handlePacketNotify(tmTag, cmd, subCmd, message);
			break;
		// Request bodies are not handled on the client side; they are only logged.
		case REQUEST:
			Logger.warn(
					LOG_TAG,
					"[native message,PacketPB,消息被丢掉,原因[该类型是请求类型(%d)，非客户端处理] ],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
					message.getBodyCase().getNumber(), tmTag, cmd, subCmd);
			break;
		default:
			Logger.warn(
					LOG_TAG,
					"[native message,PacketPB,消息被丢掉,原因[客户端没有找到对应的类型(%d)] ],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
					message.getBodyCase().getNumber(), tmTag, cmd, subCmd);
			break;
		}
	}

	/**
	 * Tests the body number against the response, notify and request type sets in that order; the
	 * first set that knows the number wins, otherwise the result is UNKNOW.
	 */
	private PacketPBType classifyPacketType(BodyCase bodyCase) {
		PacketPBType packetPBType = PacketPBType.UNKNOW;
		int bodyType = bodyCase.getNumber();
		if (PacketBodyType.RESPONSETYPE.valueOf(bodyType) != null) {
			packetPBType = PacketPBType.RESPONSE;
		} else if (PacketBodyType.NOTIFYTYPE.valueOf(bodyType) != null) {
			packetPBType = PacketPBType.NOTIFY;
		} else if (PacketBodyType.REQUESTTYPE.valueOf(bodyType) != null) {
			packetPBType = PacketPBType.REQUEST;
		}

		return packetPBType;
	}

	private void handlePacketResponse(int tmTag, int tmCommand,
			int tmSubCommand, Packet message) {
		int cmd = tmCommand;
		int subCmd = tmSubCommand;
		boolean more = false;
		// Without a header sn the response cannot be tied to a request, so it is dropped and its
		// callback left to time out.
		if (!message.hasHeader()
				|| (message.hasHeader() && !message.getHeader().hasSn())) {
			Logger.warn(
					LOG_TAG,
					"[native message,PacketPB,消息被丢掉,原因[发送的是响应消息，但是没有CommonHeader 或没有sn]],userId[%d],cmd[0x%04X],subCmd[0x%04X]",
					tmTag, cmd, subCmd);
			return;
		}
		int sn = message.getHeader().getSn();

		// more stays false when the header omits it, so a single-part reply is delivered at once.
		if (message.getHeader().hasMore()) {
			more = message.getHeader().getMore();
		}
		// While more is set, parts are collected and the request's timeout refreshed; nothing is
		// delivered yet.
		if (more) {
			touchPendingRequest(sn, 0, 0);
			if (packetAssembler != null && packetAssembler.getPacket() != null
					&& sn == packetAssembler.getPacket().getHeader().getSn()) {
				// 通过sn是否一致判定是否回调结束
				packetAssembler.mergePacket(message);
			} else {
				// A part with a different sn discards any partial packet and starts a new
				// assembly.
				packetAssembler = new PacketMerger();
				packetAssembler.mergePacket(message);
			}
			return;
		} else {
			// The final part is merged into any existing assembly and the combined packet is
			// delivered; e.g. parts with sn 9 marked more, more, then not more arrive as one
			// packet with sn 9.
			if (packetAssembler != null) {
				packetAssembler.mergePacket(message);
				message = packetAssembler.getPacket();// 取最终的packet
				packetAssembler = null;
			}
		}
		final Packet finalMessage = message;
		// Once the entry is gone, for example after a timeout, a late reply finds no callback.
		// Because TYPE_ALTERNATE items skip the known-id check, it then reaches the notification
		// listener as a Packet.
		PacketCallback listener = removePendingCallback(message.getHeader()
				.getSn(), 0, 0);

		try {
			resultQueue
					.put(new OutgoingPacket(tmTag, cmd, subCmd, listener,
							finalMessage, OutgoingPacket.TYPE_ALTERNATE));
		} catch (InterruptedException e) {
			long key = buildKey(message.getHeader().getSn(), 0, 0);
			Logger.warn(
					LOG_TAG,
					"[native message,PacketPB,result add queue ,Exception],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
					tmTag, cmd, subCmd, key, listener);
			e.printStackTrace();
		}
	}

	private void handlePacketNotify(int tmTag, int tmCommand,
			int tmSubCommand, Packet message) {
		int cmd = tmCommand;
		int subCmd = tmSubCommand;
		// A notification arriving between parts of a multi-part response discards the partial
		// assembly.
		packetAssembler = null;

		try {
			// Notifications never carry a callback.
			resultQueue.put(new OutgoingPacket(tmTag, cmd, subCmd, null,
					message, OutgoingPacket.TYPE_ALTERNATE));
		} catch (InterruptedException e) {
			Logger.warn(
					LOG_TAG,
					"[native message,PacketPB,notify,,result add queue ,Exception],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
					tmTag, cmd, subCmd, 0, null);
			e.printStackTrace();
		}
	}

	/**
	 * Delivers nothing: it only refreshes the timeout of the request a partial reply belongs to,
	 * building the key as handleLegacyMessage does for the final part.
	 */
	private void dispatchResult(int cmd, int subCmd, MessageLite message) {
		if (cmd == 112) {
			if (message instanceof OfficialAccountResponse) {
				touchPendingRequest(
						((OfficialAccountResponse) message).getSn(), 0, 0);
			}
		} else if (cmd == 12) {
			if (message instanceof TGroupMessage) {
				touchPendingRequest(((TGroupMessage) message).getSn(), cmd,
						subCmd);
			}
		} else {
			touchPendingRequest(0, cmd, subCmd);
		}
	}

	/**
	 * Inline form of buildKey; a missing entry, already answered or timed out, is ignored.
	 */
	private void touchPendingRequest(int sequence, int cmd, int subCmd) {
		long key = sequence;
		key = (key << 32) | (cmd << 16) | (0xFFFF & subCmd);
		PendingRequest2 request = pendingRequests.get(key);
		if (request != null) {
			request.setTimestamp(System.currentTimeMillis());
		}
	}

	private void deliverResult(int tmTag, int cmd, int subCmd,
			MessageLite message, PacketCallback listener, int resultType) {
		int flags = cmd << 16;
		flags = flags | (subCmd << 0);

		// No callback means a notification or an unmatched reply. Legacy items pass only if cmd <<
		// 16 | subCmd is in the known-id set, while TYPE_ALTERNATE items always pass.
		if (listener == null) {
			if (!(ParserRegistry.getKnownIds().contains(flags) || resultType == OutgoingPacket.TYPE_ALTERNATE)) {
				Logger.warn(
						LOG_TAG,
						"[message 被丢掉,原因[该消息非通知消息，应该是超时的回调消息或未对接消息]],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
						tmTag, cmd, subCmd, 0, listener);
			} else {
				if (notificationListener != null) {// 代表在set中则说明这时为通知消息
					// TYPE_DEFAULT items go to onMessage and Packet items to onPacket; a null
					// message, or a TYPE_ALTERNATE item that is not a Packet, is logged and
					// dropped.
					if (message != null && resultType == OutgoingPacket.TYPE_DEFAULT) {
						Logger.debug(LOG_TAG, "[return,old,notify],userId[%d],cmd[0x%04X],subCmd[0x%04X]", tmTag, cmd,subCmd);
						notificationListener.onMessage(cmd, subCmd, message);
					} else if (message != null && resultType == OutgoingPacket.TYPE_ALTERNATE) {
						if (message instanceof Packet) {
							Logger.debug(LOG_TAG, "[return,PacketPB,notify],userId[%d],cmd[0x%04X],subCmd[0x%04X]", tmTag, cmd, subCmd);
							notificationListener.onPacket(cmd, subCmd, (Packet) message);
						} else {//TODO 通知消息如果有老协议迁移，则需处理
							Logger.warn(LOG_TAG,"[message 被丢掉,原因[通知非新协议的包格式]],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
											tmTag, cmd,subCmd, 0, listener);
						}
					} else {
						Logger.warn(LOG_TAG,"[message 被丢掉,原因[通知消息格式异常]],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
										tmTag, cmd,subCmd, 0, listener);
					}
				} else {
					Logger.warn(LOG_TAG,"[message 被丢掉,原因[未注册通知消息的监听方法]],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
									tmTag, cmd, subCmd, 0, listener);
				}
			}
		} else {
			// A callback with a null message means parsing failed, so the caller gets
			// onError(-10003) instead of a result.
			if (message != null) {
				Logger.debug(
						LOG_TAG,
						"[return message],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
						tmTag, cmd, subCmd, 0, listener);
				listener.onResult(message);// 通过监听器将解析的数据传送到上层
			} else {
				Logger.warn(
						LOG_TAG,
						"[message 格式化异常],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]",
						tmTag, cmd, subCmd, 0, listener);
				listener.onError(-10003, "message 格式化异常");
			}
		}
	}

	/**
	 * Removes rather than reads, so each request's callback is handed out at most once; returns
	 * null if the request already timed out or was never registered.
	 */
	private PacketCallback removePendingCallback(int sequence, int cmd,
			int subCmd) {
		long key = buildKey(sequence, cmd, subCmd);
		PendingRequest2 request = pendingRequests.remove(key);
		return request != null ? request.getCallback() : null;
	}

	/**
	 * Blocks on resultQueue.take() forever; an interrupt is logged and the loop continues, so
	 * delivery follows queue order on a single thread.
	 */
	class ResultDispatcher implements Runnable {
		private ResultDispatcher() {
		}

		@Override//执行消息的返回结果是在另一个线程中
		public void run() {
			while (true) {
				try {
					OutgoingPacket packet = resultQueue.take();
					if (packet != null) {
						// The getters getFlags, getSequence and getPriority supply tag, cmd and
						// subCmd, in that order.
						deliverResult(packet.getFlags(), packet.getSequence(),
								packet.getPriority(), packet.getMessage(),
								packet.getCallback(), packet.getType());
					}
				} catch (InterruptedException e) {
					Logger.debug(
							LOG_TAG,
							"[native message,result take queue ,Exception],userId[%d],cmd[0x%04X],subCmd[0x%04X],key[%d],callBack[%s]");
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Polls once a second, so a request fails a little over 30 seconds after its last send or
	 * refresh; e.g. sent at T and refreshed by a part at T+25s, it fails at the first poll after
	 * T+55s.
	 */
	class TimeoutChecker implements Runnable {
		private TimeoutChecker() {
		}

		@Override
		public void run() {//轮询请求队列来查看处理超时的命令
			while (true) {
				if (!pendingRequests.isEmpty()) {
					long now = System.currentTimeMillis();
					for (Map.Entry<Long, PendingRequest2> entry : pendingRequests.entrySet()) {
						if (now - entry.getValue().getTimestamp() > timeoutMillis) {
							// Removing by key and testing for null fails the callback only if no
							// reply took the entry in the meantime.
							PendingRequest2 request = pendingRequests.remove(entry.getKey());
							if (request != null) {
								int cmdFalg = request.getSize();
								int subCmdFalg = request.getRetries();
								int reqSn = request.getId();
								// The log decodes bits 16–31 and 0–15 of the key as the cmd and
								// subCmd the reply was expected under.
								long resKey = entry.getKey();
								Logger.warn(
						LOG_TAG,
						"[命令超时],[req]cmd[0x%04X],subCmd[0x%04X],sn[%d],key[%d],callBack[%s],[res]cmd[0x%04X],subCmd[0x%04X]",
						cmdFalg, subCmdFalg, reqSn, resKey,
										request.getCallback(),
										(int) ((resKey >> 16) & 0xFFFF),
										(int) ((resKey) & 0xFFFF));

								// Every stored entry has a non-null callback, since each sender
								// registers only when callback != null.
								request.getCallback().onError(-10002, null);
							}
						}
					}
				}
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
