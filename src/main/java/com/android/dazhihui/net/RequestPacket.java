/*
 * Builds the bytes of one request in one of four forms, recorded in type: 0 for a braced frame of
 * boxes, 1 and 2 for data produced by the Packet and TradePacket encoders, and 3 for text with no
 * data. The frame constructors wrap the caller's boxes with extra boxes chosen by cmd and by
 * whether GlobalState.sessionKey is non-zero. Each box is written as a little-endian 2-byte box
 * type, an attribute byte, a zero byte, a little-endian 2-byte payload length and the payload, and
 * boxes are separated by ':'. NetConnector sends getData and copies cmd, subType and text into the
 * response.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.checksum.Packet;
import com.android.dazhihui.trade.checksum.TradePacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RequestPacket {

	/**
	 * Stays null for the text form, so getData returns null for it.
	 */
	private byte[] data = null;
	private int cmd = 0x00;
	private int subType;
	private String text;
	private int tag = -1369;
	private int type = 0;

	// Frame holding a single empty box
	public RequestPacket(int cmd) {
		// The result is 8 bytes: '{', a zero box type, attribute and padding byte, a zero length
		// and '}'; type and subType stay 0.
		this.cmd = cmd;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write('{');
			baos.write(0x00);
			baos.write(0x00);
			baos.write(0x00);
			baos.write(0x00);
			baos.write(0x00);
			baos.write(0x00);
			baos.write('}');
		} catch (Exception e) {
		}
		data = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}
	}

	public RequestPacket(PacketWriter packet, int cmd) {
		PacketWriter[] packets;
		// Box lists: cmd 100 sends the packet alone. Otherwise the packet gets an empty 0x089F box
		// after it, a 0x0b6d box holding the session key before it when the key is non-zero, and
		// for cmd 1000 or above the warnId and stockPondId boxes at the end. Example: key 0 and
		// cmd 2000 give packet, 0x089F, 0x0B82, 0x0B88.
		if (cmd == 100) {
			packets = new PacketWriter[1];
			packets[0] = packet;

		} else {
			if (GlobalState.sessionKey != 0) {
				if (cmd >= 1000) {
					packets = new PacketWriter[5];
					packets[0] = new PacketWriter(0x0b6d);
					packets[0].writeLong(GlobalState.sessionKey);

					packets[1] = packet;
					packets[2] = new PacketWriter(0x089F);

					packets[3] = new PacketWriter(0x0B82);
					packets[3].writeInt(GlobalState.warnId);

					packets[4] = new PacketWriter(0x0B88);
					packets[4].writeInt(GlobalState.stockPondId);
				} else {
					packets = new PacketWriter[3];
					packets[0] = new PacketWriter(0x0b6d);
					packets[0].writeLong(GlobalState.sessionKey);

					packets[1] = packet;
					packets[2] = new PacketWriter(0x089F);
				}
			} else {
				if (cmd >= 1000) {
					packets = new PacketWriter[4];
					packets[0] = packet;
					packets[1] = new PacketWriter(0x089F);

					packets[2] = new PacketWriter(0x0B82);
					packets[2].writeInt(GlobalState.warnId);

					packets[3] = new PacketWriter(0x0B88);
					packets[3].writeInt(GlobalState.stockPondId);
				} else {
					packets = new PacketWriter[2];
					packets[0] = packet;
					packets[1] = new PacketWriter(0x089F);
				}
			}
		}

		type = 0;
		this.cmd = cmd;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write('{');
			int i;
			for (i = 0; i < packets.length; i++) {
				baos.write(packets[i].getType() & 0xFF);
				baos.write((packets[i].getType() >>> 8) & 0xFF);
				// These box types carry attribute 2
				if (packets[i].getType() == 0xb7e || packets[i].getType() == 0xb80 || packets[i].getType() == 0xb75
						|| packets[i].getType() == 0xb87) {
					baos.write(0x02);
				} else {
					baos.write(0x00);
				}

				baos.write(0x00);
				// Only the low 16 bits of the payload length are written, so a payload over 65535
				// bytes gets a wrapped length.
				baos.write((packets[i].toBytes().length) & 0xFF);
				baos.write((packets[i].toBytes().length >>> 8) & 0xFF);
				baos.write(packets[i].toBytes());
				// Separator only between boxes; two boxes with 8- and 0-byte payloads give 1 + 14
				// + 1 + 6 + 1 = 23 bytes.
				if (i < packets.length - 1) {
					baos.write(':');
				}
			}
			baos.write('}');
		} catch (Exception e) {
		}
		data = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Unlike the two-argument form, no list gets the empty 0x089F box, cmd 3000 with a session key
	 * sends the packet alone, and the caller's type is stored as given.
	 */
	public RequestPacket(PacketWriter packet, int cmd, int type) {
		PacketWriter[] packets;
		if (cmd == 100) {
			packets = new PacketWriter[1];
			packets[0] = packet;

		} else {
			if (GlobalState.sessionKey != 0) {
				if (cmd >= 1000) {
					if (cmd == 3000) {
						packets = new PacketWriter[1];
						packets[0] = packet;
					} else {
						packets = new PacketWriter[4];
						packets[0] = new PacketWriter(0x0b6d);
						packets[0].writeLong(GlobalState.sessionKey);

						packets[1] = packet;

						packets[2] = new PacketWriter(0x0B82);
						packets[2].writeInt(GlobalState.warnId);

						packets[3] = new PacketWriter(0x0B88);
						packets[3].writeInt(GlobalState.stockPondId);
					}
				} else {
					packets = new PacketWriter[2];
					packets[0] = new PacketWriter(0x0b6d);
					packets[0].writeLong(GlobalState.sessionKey);

					packets[1] = packet;
				}
			} else {
				if (cmd >= 1000) {
					packets = new PacketWriter[3];
					packets[0] = packet;

					packets[1] = new PacketWriter(0x0B82);
					packets[1].writeInt(GlobalState.warnId);

					packets[2] = new PacketWriter(0x0B88);
					packets[2].writeInt(GlobalState.stockPondId);
				} else {
					packets = new PacketWriter[1];
					packets[0] = packet;
				}
			}
		}

		this.type = type;
		this.cmd = cmd;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write('{');
			int i;
			for (i = 0; i < packets.length; i++) {
				baos.write(packets[i].getType() & 0xFF);
				baos.write((packets[i].getType() >>> 8) & 0xFF);
				if (packets[i].getType() == 0xb7e || packets[i].getType() == 0xb80 || packets[i].getType() == 0xb75
						|| packets[i].getType() == 0xb87) {
					baos.write(0x02);
				} else {
					baos.write(0x00);
				}

				baos.write(0x00);
				baos.write((packets[i].toBytes().length) & 0xFF);
				baos.write((packets[i].toBytes().length >>> 8) & 0xFF);
				baos.write(packets[i].toBytes());
				if (i < packets.length - 1) {
					baos.write(':');
				}
			}
			baos.write('}');
		} catch (Exception e) {
		}
		data = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Has no cmd 100 case. The trailing boxes are filled from the end, so their order is 0x0B88,
	 * 0x0B82, 0x089F, the reverse of the single-packet form. Example: a non-zero key, cmd 1500 and
	 * two packets give six boxes: 0x0b6d, p0, p1, 0x0B88, 0x0B82, 0x089F.
	 */
	public RequestPacket(PacketWriter[] packets, int cmd) {
		PacketWriter[] packs;
		if (GlobalState.sessionKey != 0) {
			if (cmd >= 1000) {
				packs = new PacketWriter[packets.length + 4];
				packs[0] = new PacketWriter(0x0b6d);
				packs[0].writeLong(GlobalState.sessionKey);

				for (int i = 0; i < packets.length; i++) {
					packs[i + 1] = packets[i];
				}
				packs[packs.length - 1] = new PacketWriter(0x089F);
				packs[packs.length - 2] = new PacketWriter(0x0B82);
				packs[packs.length - 2].writeInt(GlobalState.warnId);
				packs[packs.length - 3] = new PacketWriter(0x0B88);
				packs[packs.length - 3].writeInt(GlobalState.stockPondId);
			} else {
				packs = new PacketWriter[packets.length + 2];
				packs[0] = new PacketWriter(0x0b6d);
				packs[0].writeLong(GlobalState.sessionKey);

				for (int i = 0; i < packets.length; i++) {
					packs[i + 1] = packets[i];
				}
				packs[packs.length - 1] = new PacketWriter(0x089F);
			}
		} else {
			if (cmd >= 1000) {
				packs = new PacketWriter[packets.length + 3];
				for (int i = 0; i < packets.length; i++) {
					packs[i] = packets[i];
				}
				packs[packs.length - 1] = new PacketWriter(0x089F);
				packs[packs.length - 2] = new PacketWriter(0x0B82);
				packs[packs.length - 2].writeInt(GlobalState.warnId);
				packs[packs.length - 3] = new PacketWriter(0x0B88);
				packs[packs.length - 3].writeInt(GlobalState.stockPondId);

			} else {
				packs = new PacketWriter[packets.length + 1];
				for (int i = 0; i < packets.length; i++) {
					packs[i] = packets[i];
				}
				packs[packs.length - 1] = new PacketWriter(0x089F);
			}
		}
		type = 0;
		this.cmd = cmd;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write('{');
			int i;
			for (i = 0; i < packs.length; i++) {
				baos.write(packs[i].getType() & 0xFF);
				baos.write((packs[i].getType() >>> 8) & 0xFF);
				if (packs[i].getType() == 0xb7e || packs[i].getType() == 0xb80 || packs[i].getType() == 0xb75
						|| packs[i].getType() == 0xb87) {
					baos.write(0x02);
				} else {
					baos.write(0x00);
				}

				baos.write(0x00);
				baos.write((packs[i].toBytes().length) & 0xFF);
				baos.write((packs[i].toBytes().length >>> 8) & 0xFF);
				baos.write(packs[i].toBytes());
				if (i < packs.length - 1) {
					baos.write(':');
				}
			}
			baos.write('}');
		} catch (Exception e) {
		}
		data = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Text form: no bytes are built here.
	 */
	public RequestPacket(String text, int subType, int cmd) {
		this.type = 3;
		this.text = text;
		this.subType = subType;
		this.cmd = cmd;
	}

	/**
	 * The encoded bytes are not braced by this class; getData only patches data whose first byte
	 * is '{'.
	 */
	public RequestPacket(Packet[] packets, int subType, int cmd) {
		this.type = 1;
		this.subType = subType;
		this.cmd = cmd;
		data = Packet.encodePackets(packets);
	}

	public RequestPacket(TradePacket[] packets, int subType, int cmd) {
		this.type = 2;
		this.subType = subType;
		this.cmd = cmd;
		data = TradePacket.encodePackets(packets);
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getCmd() {
		return cmd;
	}

	public int getSubType() {
		return subType;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	/**
	 * The frame as it goes out now: the 0x0B82 and 0x0B88 boxes carry the warning and stock-pool
	 * ids seen by then, so a request sent again (auto-refresh) does not ask for them again.
	 */
	public byte[] getData() {
		// Walks box headers from just past '{', skipping 6 header bytes, the payload and one ':'
		// or '}' byte; a 4-byte 0x0B82 box at pos 1 is patched and the next header is read at 1 +
		// 6 + 4 + 1 = 12. It stops when fewer than 6 bytes remain.
		for (int pos = 1; data != null && data.length > 0 && data[0] == '{' && pos + 6 <= data.length;) {
			int box = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
			int length = (data[pos + 4] & 0xFF) | (data[pos + 5] & 0xFF) << 8;
			if ((box == 0x0B82 || box == 0x0B88) && length == 4) {
				int id = box == 0x0B82 ? GlobalState.warnId : GlobalState.stockPondId;
				for (int i = 0; i < 4; i++) {
					// Writes the id little-endian into the stored array itself, so the change
					// stays for later calls and for any holder of the returned array.
					data[pos + 6 + i] = (byte) (id >>> (8 * i));
				}
			}
			pos += 6 + length + 1;
		}
		return data;
	}
}
