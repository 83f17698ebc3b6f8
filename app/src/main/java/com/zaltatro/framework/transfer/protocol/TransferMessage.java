/*
 * Converts the messages of a phone-to-PC transfer protocol between their JSON wire form and an
 * in-memory object. That object holds a protocol version, a command id, a user id and a map of
 * named parameters. Incoming bytes go through parse, which reads the common header and then copies
 * the fields that belong to the command id into the parameter map, turning song entries into
 * PcMusic or MusicInfo objects. Outgoing messages are built with setCommandId and putParam and
 * then rendered by toJson, which picks fields per command id and, for many commands, adds an MD5
 * key computed from header values and some parameters. The parameter keys and value types a caller
 * puts must match what toJson casts them to.
 */
package com.zaltatro.framework.transfer.protocol;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferMessage {
	private int commandId;
	private HashMap<String, Object> params;
	/**
	 * Taken from the account manager when an instance is created, so outgoing messages carry the
	 * current user; parse overwrites it with the sender's userID.
	 */
	private long userId = AccountManager.getUserId();
	/**
	 * Outgoing messages default to version 2; parse replaces it with the version read from the
	 * message, and toJson mixes it into every computed key.
	 */
	private int protocolVersion = 2;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandID) {
		this.commandId = commandID;
	}

	/**
	 * The map is created on first use, so a message with no parameters keeps params null; callers
	 * must put a command's parameters before calling toJson for any command whose case reads them.
	 */
	public void putParam(String key, Object value) {
		if (params == null)
			params = new HashMap<String, Object>();
		params.put(key, value);
	}

	// 由命令的json串得到Protocol对象
	public static TransferMessage parse(byte data[]) throws IOException {
		// Stays null if the bytes cannot be decoded as UTF-8, in which case the method returns
		// null instead of throwing.
		TransferMessage protocol = null;
		JSONObject jsonobj;
		String jsonString;
		try {
			jsonString = new String(data, "UTF-8");
			// Exactly one trailing newline is dropped before the text is parsed as JSON.
			if (jsonString.endsWith("\n")) {
				StringBuffer sb = new StringBuffer(jsonString);
				sb.deleteCharAt(sb.length() - 1);
				jsonString = sb.toString();
			}
			protocol = new TransferMessage();
			jsonobj = new JSONObject(jsonString);
			// The command id is checked first so that its absence gives a clear message;
			// protocolVersion and userID are also required, and a missing one surfaces as a
			// JSONException that is converted to IOException below.
			if (!jsonobj.has("commandID")) {
				throw new IOException("has no commandID");
			}
			protocol.protocolVersion = jsonobj.getInt("protocolVersion");
			protocol.commandId = jsonobj.getInt("commandID");
			protocol.userId = jsonobj.getLong("userID");
			// Only the listed command ids add parameters; any other id yields just the header and
			// a null parameter map, so every getParam returns null.
			switch (protocol.commandId) {
			case 1:
				protocol.putParam("ipAddr", jsonobj.getString("ipAddr"));
				protocol.putParam("port", jsonobj.getInt("port"));
				protocol.putParam("phoneid", jsonobj.getString("phoneid"));
				protocol.putParam("phonename", jsonobj.getString("phonename"));
				protocol.putParam("phonetype", jsonobj.getInt("phonetype"));
				break;
			case 2:
				JSONArray jsonList = jsonobj.getJSONArray("musics");
				int listlength = jsonList.length();
				JSONObject song;
				int songid;
				long filesize;
				// Running sum of all fileSize values, stored as totalsize; sizes 3000 and 5000
				// give 8000, and an empty musics array gives 0 and an empty list.
				long totalsize = 0;
				String songname;
				ArrayList<PcMusic> songlist = new ArrayList<PcMusic>(listlength);
				for (int i = 0; i < listlength; i++) {
					song = jsonList.getJSONObject(i);
					filesize = song.getLong("fileSize");
					totalsize += filesize;
					songname = song.getString("name");
					songid = song.getInt("songid");
					// The name is split into base name and extension, and any dot in the extension
					// string is removed, so an extension returned as ".mp3" is stored as "mp3".
					songlist.add(new PcMusic(filesize, FileNameUtil
							.getNameWithoutExtension(songname), FileNameUtil.getExtension(songname).replace(
							".", ""), songid));
				}
				protocol.putParam("totalsize", totalsize);
				protocol.putParam("musics", songlist);
				break;
			case 3: {
				songname = jsonobj.getString("name");
				// URL-decodes the name with the platform default charset, turning "My%20Song" into
				// "My Song" and "+" into a space; if decoding fails the raw name is kept.
				try {
					songname = URLDecoder.decode(songname);
				} catch (Exception e) {
					// keep the undecoded name
				}
				// Size and songid are read as ints here, while command 22 stores songid as a Long,
				// so readers must cast getParam results to the type each command uses.
				MusicInfo md = new MusicInfo(songname, jsonobj
						.getString("hash"), jsonobj.getInt("size"), jsonobj
						.getInt("songid"));
				protocol.putParam("music", md);
			}
				break;
			case 4:
				protocol.putParam("hostname", jsonobj.getString("hostname"));
				break;
			case 10:
				protocol.putParam("sid", jsonobj.getInt("sid"));
				protocol.putParam("status", jsonobj.getInt("status"));
				protocol.putParam("name", jsonobj.getString("name"));
				protocol.putParam("songid", jsonobj.getInt("songid"));
				break;
			case 11:
				// hostname is optional for this command; when it is absent, getParam("hostname")
				// returns null.
				if (jsonobj.has("hostname")) {
					protocol
							.putParam("hostname", jsonobj.getString("hostname"));
				}
				break;
			case 15:
				// Stored as a Long here, whereas command 10 stores sid as an Integer.
				protocol.putParam("sid", jsonobj.getLong("sid"));
				break;
			case 17: {
				JSONArray idArray = jsonobj.getJSONArray("songids");
				List<Integer> idList = new ArrayList<Integer>(idArray.length());
				for (int i = 0; i < idArray.length(); i++) {
					// Each array element is an object such as {"songid": 7}, so the list holds the
					// bare ids, e.g. [7, 9]; the matching toJson case writes the same shape back.
					idList.add(idArray.getJSONObject(i).getInt("songid"));
				}
				protocol.putParam("songids", idList);
			}
				break;
			case 29:
				// Every field of this command is optional, so each getParam result may be null.
				if (jsonobj.has("ipAddr")) {
					protocol.putParam("ipAddr", jsonobj.getString("ipAddr"));
				}
				if (jsonobj.has("port")) {
					protocol.putParam("port", jsonobj.getInt("port"));
				}
				if (jsonobj.has("pcID")) {
					protocol.putParam("pcID", jsonobj.getString("pcID"));
				}
				if (jsonobj.has("pcName")) {
					protocol.putParam("pcName", jsonobj.getString("pcName"));
				}
				if (jsonobj.has("phoneID")) {
					protocol.putParam("phoneID", jsonobj.getString("phoneID"));
				}
				if (jsonobj.has("userID")) {
					protocol.putParam("userID", jsonobj.getLong("userID"));
				}
				if (jsonobj.has("key")) {
					protocol.putParam("key", jsonobj.getString("key"));
				}
				break;
			case 22: {
				// The whole incoming JSON text is logged before its optional fields are copied.
				LogUtil.debug("LYRIC_TRANSFER", jsonString);
				if (jsonobj.has("hash")) {
					protocol.putParam("hash", jsonobj.getString("hash"));
				}
				if (jsonobj.has("size")) {
					protocol.putParam("size", jsonobj.getInt("size"));
				}
				if (jsonobj.has("name")) {
					LogUtil.debug("WirelessProtocol", jsonobj.getString("name"));
					protocol.putParam("name", jsonobj.getString("name"));
				}
				if (jsonobj.has("songid")) {
					protocol.putParam("songid", jsonobj.getLong("songid"));
				}
			}
				break;
			}
		} catch (UnsupportedEncodingException e) {
			// Only printed; the protocol is still null at this point and is returned as null.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// JSON errors, including missing required fields or wrong types, are rethrown as
			// IOException so callers handle a single exception type.
			throw new IOException(e.getMessage());
		}
		return protocol;
	}

	public Object getParam(String key) {
		// Returns null both when no parameter was ever set and when the key is absent.
		return params == null ? null : params.get(key);
	}

	public String toJson() {
		// The three header fields are always written first, then the command-specific fields; if a
		// JSONException occurs, it is printed and whatever was written before it is still
		// returned.
		JSONObject jsonobj = new JSONObject();

		// 传命令时所需参数
		try {
			jsonobj.put("protocolVersion", protocolVersion);
			jsonobj.put("commandID", commandId);
			jsonobj.put("userID", userId);
			// Commands not listed here produce only the header.
			switch (commandId) {
			case 1: {
				jsonobj.put("ipAddr", params.get("ipAddr"));
				jsonobj.put("port", params.get("port"));
				jsonobj.put("phoneid", params.get("phoneid"));
				jsonobj.put("phonename", params.get("phonename"));
				jsonobj.put("phonetype", params.get("phonetype"));
				break;
			}
			case 2: {
				// Outgoing song lists are KGFile objects, unlike the PcMusic list that parse
				// creates for the same command; null entries are skipped, and a null or empty list
				// still writes an empty musics array.
				ArrayList<KGFile> sendSongs = (ArrayList<KGFile>) params.get("musics");
				JSONArray musics = new JSONArray();
				if (sendSongs != null && sendSongs.size() > 0) {
					for (int i = 0; i < sendSongs.size(); i++) {
						KGFile mFile = sendSongs.get(i);
						if (mFile != null) {
							JSONObject jmusic = new JSONObject();
							jmusic.put("name", FileNameUtil.getFileName(mFile
									.getFilePath()));
							jmusic.put("songid", mFile.getSongId());
							// Name and size are taken from the file path at send time, not from
							// stored values.
							jmusic.put("fileSize", FileUtils.getFileSize(mFile.getFilePath()));
							musics.put(jmusic);
						}
					}
				}
				jsonobj.put("musics", musics);
				break;
			}
			case 5: {
				jsonobj.put("port", params.get("port"));
				// The empty string right after protocolVersion makes the whole expression string
				// concatenation; without it, 2 + 5 would be added as numbers. With version 2,
				// command 5, port 8080 and user 123, the hashed text is "258080123" followed by
				// the fixed suffix.
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + params.get("port") + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 6: {
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 3: {
				KGFile music = (KGFile) params.get("music");
				// Nothing but the header is written when no music parameter was put.
				if (music != null) {
					jsonobj.put("hash", FileUtils.getFileHash(music.getFilePath()));
					jsonobj.put("name", FileNameUtil.getFileName(music
							.getFilePath()));
					jsonobj.put("songid", music.getSongId());
					jsonobj.put("size", FileUtils.getFileSize(music.getFilePath()));
				}
				break;
			}
			case 7: {
				String key = new Md5Util()
						.md5(protocolVersion + "" + commandId + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 9: {
				ArrayList<LocalMusic> songs = (ArrayList<LocalMusic>) params.get("musics");
				JSONArray jsonarray = new JSONArray();
				if (songs != null) {
					for (LocalMusic song : songs) {
						JSONObject jsobj = new JSONObject();
						jsobj.put("sid", song.getSid());
						// The display name and the file extension are joined by a dot, so "Song"
						// and "mp3" give "Song.mp3".
						jsobj.put("displayname", song.getDisplayName() + "."
								+ song.getKGFile().getExtension());
						jsobj.put("size", song.getKGFile().getFileSize());
						jsonarray.put(jsobj);
					}
				}
				jsonobj.put("musics", jsonarray);
				String key = new Md5Util()
						.md5(protocolVersion + "" + commandId + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 10: {
				jsonobj.put("name", params.get("name"));
				jsonobj.put("status", params.get("status"));
				jsonobj.put("sid", params.get("sid"));
				jsonobj.put("songid", params.get("songid"));
				// Of the fields sent here, only status goes into the key, together with version,
				// command and user id.
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + params.get("status") + userId
						+ "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 14: {
				jsonobj.put("status", params.get("status"));
				break;
			}
			case 13: {
				jsonobj.put("error", params.get("error"));
				break;
			}
			case 21: {
				jsonobj.put("status", params.get("status"));
				break;
			}
			case 23: {
				jsonobj.put("status", params.get("status"));
				// This key leaves out the user id and hashes only version, command and status with
				// the suffix; status 1 gives "2231" plus the suffix.
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + params.get("status") + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 16: {
				jsonobj.put("sid", params.get("sid"));
				jsonobj.put("status", params.get("status"));
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + params.get("status") + userId
						+ "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 17: {
				ArrayList<Integer> ids = (ArrayList<Integer>) params
						.get("songids");
				JSONArray jsonIds = new JSONArray();
				if (ids != null && ids.size() > 0) {
					for (int i = 0; i < ids.size(); i++) {
						JSONObject id = new JSONObject();
						id.put("songid", ids.get(i));
						jsonIds.put(id);
					}
				}
				jsonobj.put("songids", jsonIds);
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 12: {
				jsonobj.put("phonename", params.get("phonename"));
				jsonobj.put("totalsize", params.get("totalsize"));
				jsonobj.put("restsize", params.get("restsize"));
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 30: {
				jsonobj.put("ipAddr", params.get("ipAddr"));
				jsonobj.put("port", params.get("port"));
				jsonobj.put("phonename", params.get("phonename"));
				jsonobj.put("phonetype", params.get("phonetype"));
				jsonobj.put("phoneid", params.get("phoneid"));
				// Every field sent is part of the key, in this order, followed by the user id and
				// the suffix; reordering the terms changes the key.
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + params.get("ipAddr") + params.get("port")
						+ params.get("phonename") + params.get("phonetype")
						+ params.get("phoneid") + userId + "SALT_PLACEHOLDER");
				jsonobj.put("key", key);
				break;
			}
			case 32: {
				jsonobj.put("pcID", params.get("pcID"));
				jsonobj.put("phoneID", params.get("phoneID"));
				jsonobj.put("accept", params.get("accept"));
				// This key ends with the accept value and has no fixed suffix appended.
				String key = new Md5Util().md5(protocolVersion + ""
						+ commandId + params.get("pcID") + params.get("phoneID")
						+ userId + params.get("accept"));
				jsonobj.put("key", key);
				break;
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Always returns a string, even when a JSONException cut the build short.
		return jsonobj.toString();
	}

	/**
	 * Holds the name, hash, size and song id of one song read by parse for command 3, stored under
	 * the "music" parameter.
	 */
	public static class MusicInfo {
		public String name;
		public String hash;
		public int size;
		public int songId;

		public MusicInfo() {
		}

		public MusicInfo(String name, String hash, int size, int songId) {
			this.hash = hash;
			this.name = name;
			this.size = size;
			this.songId = songId;
		}
	}

}
