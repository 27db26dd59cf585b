/*
 * Holds a device's network parameter block as thirteen nested sections plus a trailing change
 * counter, and converts it to and from a fixed-length binary record. readObject fills the sections
 * from a DataInput in one fixed order, and each section reads its own fixed-width fields through
 * StreamUtil helpers. getByteArrayOutputStream writes the same sections in the same order through
 * a ReverseDataOutput into a byte buffer, so the two sequences must stay in step field for field.
 * The int arrays inside the sections start out null, so the dotted-address getters and setters and
 * toString work only after readObject has filled them.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Each section is a non-static inner class, so every section object is tied to the enclosing
 * record, and code outside it must create one as outer.new TypeNetworkDevice(). The nested fields
 * are created eagerly, which lets readObject call into them without null checks.
 */
public class StructNetworkPara extends StructBase{

    /**
     * Log tag built from the simple class name, giving "Struct_StructNetworkPara".
     */
    private final String TAG = "Struct_" + StructNetworkPara.class.getSimpleName();

    /**
     * The order of these fields does not matter to Java, but readObject, getByteArrayOutputStream
     * and toString all walk them in this order, which is the order of the binary record.
     */
    private TypeCenterNetwork centerNet           = new TypeCenterNetwork();
    private TypeNetworkDevice eth0Config          = new TypeNetworkDevice();
    private TypeNetworkDevice eth1Config          = new TypeNetworkDevice();
    private Ipv6NetworkConfig  v6Eth0Config       = new Ipv6NetworkConfig();
    private Ipv6NetworkConfig  v6Eth1Config       = new Ipv6NetworkConfig();
    private TypeP2pPara        p2p                = new TypeP2pPara();
    private TypeNetworkDns     dns                = new TypeNetworkDns();
    private TypePppoe          pppoeConfig        = new TypePppoe();
    private TypeDdns           ddnsConfig         = new TypeDdns();
    private TypeFtp            ftp                = new TypeFtp();
    private TypeEmaial         email              = new TypeEmaial();
    private TypeNtp            ntpConfig          = new TypeNtp();
    private TypeFocusCenterPara focusCenter          = new TypeFocusCenterPara();
    /**
     * Read and written as a 4-byte int placed after all thirteen sections, so it is the final
     * field of the record.
     */
    private int changeinfo;

    /**
     * Fixed-width layout of 172 bytes: seven 2-byte values interleaved with strings of 48, 48, 32,
     * 16 and 12 bytes.
     */
    public class TypeCenterNetwork {

        private int isSwitch;           //注册中心开关，1-开，0-关
        private String regDomain;         //注册中心域名
        private int regPort;            //注册中心端口
        private String alarmDomain;     //运营商域名
        private int alarmPort;          //运营商端口
        private String deviceId;       //注册id

        private String password;          //密码
        private int heartbeat;          //设备心跳间隔

        private int videoListenPt;    //视频监听端口
        private int phoneListenPt;    //手机监听端口
        private int httpListenPt;     //HTTP 端口
        private int platListenPt;     //平台监听端口

        private String reserved;
        /**
         * Byte widths passed to the StreamUtil string helpers. readObject and writeObject share
         * them, so changing one value moves every later field in the record.
         */
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_ID = 32;
        private int STR_SIZE_PSW = 16;
        private int STR_SIZE_RESERVED = 12;

        /**
         * Consumes the fields strictly in declaration order. readChar takes two bytes as an
         * unsigned value, so the switch, ports and heartbeat land in 0 to 65535 and never come out
         * negative.
         */
        public void readObject(DataInput in) throws IOException {
            isSwitch = in.readChar();
            // The domain occupies a fixed 48-byte slot read as ISO-8859-1 text, whatever length
            // the stored name has.
            regDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            regPort = in.readChar();
            alarmDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            alarmPort = in.readChar();
            deviceId = StreamUtil.readString8859(in, STR_SIZE_ID);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
            heartbeat = in.readChar();
            videoListenPt = in.readChar();
            phoneListenPt = in.readChar();
            httpListenPt = in.readChar();
            platListenPt = in.readChar();
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        /**
         * Mirrors readObject step for step. writeShort keeps only the low 16 bits, so an int port
         * of 70000 set elsewhere would come back on the next read as 4464.
         */
        public void writeObject(DataOutput out) throws IOException {
            out.writeShort(isSwitch);
            StreamUtil.writeString8859(out, regDomain, STR_SIZE_IP);
            out.writeShort(regPort);
            StreamUtil.writeString8859(out, alarmDomain, STR_SIZE_IP);
            out.writeShort(alarmPort);
            StreamUtil.writeString8859(out, deviceId, STR_SIZE_ID);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
            out.writeShort(heartbeat);
            out.writeShort(videoListenPt);
            out.writeShort(phoneListenPt);
            out.writeShort(httpListenPt);
            out.writeShort(platListenPt);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString() {
            return "" + TypeCenterNetwork.class.getSimpleName() + "{" +
                    "isSwitch = " + isSwitch +
                    ", regDomain = '" + regDomain + '\'' +
                    ", regPort = " + regPort +
                    ", alarmDomain = '" + alarmDomain + '\'' +
                    ", alarmPort = " + alarmPort +
                    ", deviceId = '" + deviceId + '\'' +
                    ", password = '" + password + '\'' +
                    ", heartbeat = " + heartbeat +
                    ", videoListenPt = " + videoListenPt +
                    ", phoneListenPt = " + phoneListenPt +
                    ", httpListenPt = " + httpListenPt +
                    ", platListenPt = " + platListenPt +
                    ", reserved = '" + reserved + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * Per-interface IPv4 settings of 32 bytes: 4-byte address, mask and gateway, a 6-byte MAC, two
     * single-byte flags, four 2-byte ports and 4 reserved bytes. The same class serves both eth0
     * and eth1.
     */
    public class TypeNetworkDevice {

        /**
         * The IPv4 values are kept as one int per octet rather than as a string, so the getters
         * and setters convert to and from dotted text.
         */
        private int[] localIp;        //本地ip，eg: 192.168.1.199
        private int[] mask;           //子网掩码
        private int[] gateWay;        //网关
        private int[] mac;            //mac地址
        private int dhcp;           //dhcp, 1-启动，0-禁用
        private int upnp;           //upnp, 1-启动，0-禁用
        private int phonePort;      //手机端口
        private int videoPort;      //视频端口
        private int httpPort;       //http端口
        private int platPort;       //平台端口
        private String reserved;
        private int STR_SIZE_IP = 4;
        private int STR_SIZE_MASK = 4;
        private int STR_SIZE_GATEWAY = 4;
        private int STR_SIZE_MAC = 6;
        private int STR_SIZE_RESERVED = 4;

        public String getLocalIp() {
            return String.format("%d.%d.%d.%d", localIp[0],localIp[1],localIp[2],localIp[3]);
        }

        public void setLocalIp(String localIp) {
            String[] splits = localIp.split("\\.");
            for(int i=0;i<splits.length;i++){
                this.localIp[i] = Integer.valueOf(splits[i]);
            }
        }

        public String getMask() {
            return String.format("%d.%d.%d.%d", mask[0],mask[1],mask[2],mask[3]);
        }

        /**
         * Same in-place parse as setLocalIp, applied to the mask array.
         */
        public void setMask(String mask) {
            String[] splits = mask.split("\\.");
            for(int i=0;i<splits.length;i++){
                this.mask[i] = Integer.valueOf(splits[i]);
            }
        }

        public String getGateWay() {
            return String.format("%d.%d.%d.%d", gateWay[0],gateWay[1],gateWay[2],gateWay[3]);
        }

        /**
         * Same in-place parse as setLocalIp, applied to the gateway array.
         */
        public void setGateWay(String gateWay) {
            String[] splits = gateWay.split("\\.");
            for(int i=0;i<splits.length;i++){
                this.gateWay[i] = Integer.valueOf(splits[i]);
            }
        }

        /**
         * Prints the six MAC entries as two-digit lowercase hex joined by dashes, for example
         * "00-1a-2b-3c-4d-5e".
         */
        public String getMac() {
            return String.format("%02x-%02x-%02x-%02x-%02x-%02x", mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]);
        }

        /**
         * Splits on dashes and parses each part as hex, so "00-1a-2b-3c-4d-5e" stores 0, 26, 43,
         * 60, 77 and 94. The parts must use dashes, not colons, and more than six parts overrun
         * the array.
         */
        public void setMac(String mac) {
            String[] splits = mac.split("-");
            for(int i=0;i<splits.length;i++){
                this.mac[i] = Integer.valueOf(splits[i],16);
            }
        }

        public int getDhcp() {
            return dhcp;
        }

        public void setDhcp(int dhcp) {
            this.dhcp = dhcp;
        }

        /**
         * Replaces all four arrays with new ones sized by the STR_SIZE widths, which is what makes
         * the getters and setters usable afterwards.
         */
        public void readObject(DataInput in) throws IOException {
            localIp = StreamUtil.readByteToInt(in, STR_SIZE_IP);
            mask = StreamUtil.readByteToInt(in, STR_SIZE_MASK);
            gateWay = StreamUtil.readByteToInt(in, STR_SIZE_GATEWAY);
            mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
            // The flags are one byte each and readByte sign-extends them, so a stored byte above
            // 127 reads back negative, for example 0xFF becomes -1.
            dhcp = in.readByte();
            upnp = in.readByte();
            // The ports are 2-byte unsigned values, while the flags above are single bytes; the
            // widths differ from the center-network section.
            phonePort = in.readChar();
            videoPort = in.readChar();
            httpPort = in.readChar();
            platPort = in.readChar();
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        /**
         * Writes the arrays back at whatever length they hold. A set of octets with other than the
         * STR_SIZE lengths would shift every later field of the record.
         */
        public void writeObject(DataOutput out) throws IOException {
            StreamUtil.writeIntToByte(out, localIp);
            StreamUtil.writeIntToByte(out, mask);
            StreamUtil.writeIntToByte(out, gateWay);
            StreamUtil.writeIntToByte(out, mac);
            out.writeByte(dhcp);
            out.writeByte(upnp);
            out.writeShort(phonePort);
            out.writeShort(videoPort);
            out.writeShort(httpPort);
            out.writeShort(platPort);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString() {
            return "" + TypeNetworkDevice.class.getSimpleName() + "{" +
                    "localIp = " + String.format("'%d.%d.%d.%d'",localIp[0],localIp[1],localIp[2],localIp[3]) +
                    ", mask = " + String.format("'%d.%d.%d.%d'",mask[0],mask[1],mask[2],mask[3]) +
                    ", gateWay = " + String.format("'%d.%d.%d.%d'",gateWay[0],gateWay[1],gateWay[2],gateWay[3]) +
                    ", mac = " + String.format("'%02x-%02x-%02x-%02x-%02x-%02x'",mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]) +
                    ", dhcp = " + dhcp +
                    ", upnp = " + upnp +
                    ", phonePort = " + phonePort +
                    ", videoPort = " + videoPort +
                    ", httpPort = " + httpPort +
                    ", platPort = " + platPort +
                    ", reserved = '" + reserved + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * Per-interface IPv6 settings of 80 bytes: four 16-byte addresses, a 1-byte prefix length, a
     * 6-byte MAC, a 1-byte DHCP flag and 8 reserved bytes.
     */
    public class Ipv6NetworkConfig {

        private int[] localIp;            //本地地址
        private int[] gateWay;            //网关
        private int[] mainDns;            //主dns
        private int[] subDns;             //备dns
        private int maskPrefix;         //网络掩码前缀
        /**
         * Unlike its neighbours this field has package access, so other classes in com.tech.struct
         * can reach the array directly.
         */
        int[] mac;                //mac
        private int dhcp;               //dhcp
        private String reserved;
        private int STR_SIZE_IP = 16;
        private int STR_SIZE_DNS = 16;
        private int STR_SIZE_GATEWAY = 16;
        private int STR_SIZE_MAC = 6;
        private int STR_SIZE_RESERVED = 8;

        /**
         * Reads the gateway before both DNS addresses. The field declarations list them in a
         * different order, so the wire order is set by this method alone.
         */
        public void readObject(DataInput in) throws IOException {
            localIp = StreamUtil.readByteToInt(in, STR_SIZE_IP);
            gateWay = StreamUtil.readByteToInt(in, STR_SIZE_GATEWAY);
            mainDns = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
            subDns = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
            // The prefix length sits between the DNS addresses and the MAC, and it is a single
            // signed byte.
            maskPrefix = in.readByte();
            mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
            dhcp = in.readByte();
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        public void writeObject(DataOutput out) throws IOException {
            StreamUtil.writeIntToByte(out, localIp);
            StreamUtil.writeIntToByte(out, gateWay);
            StreamUtil.writeIntToByte(out, mainDns);
            StreamUtil.writeIntToByte(out, subDns);
            out.writeByte(maskPrefix);
            StreamUtil.writeIntToByte(out, mac);
            out.writeByte(dhcp);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        /**
         * Each 16-entry address prints as eight colon-separated groups of two hex bytes, for
         * example entries 0xfe, 0x80 followed by zeros print as "fe80:0000:…:0000". Zero groups
         * are not compressed as in "::" notation.
         */
        @Override
        public String toString() {
            return "" + Ipv6NetworkConfig.class.getSimpleName() + "{" +
                    "localIp = " + String.format("'%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x'",localIp[0],localIp[1],localIp[2],localIp[3],localIp[4],localIp[5],localIp[6],localIp[7],localIp[8],localIp[9],localIp[10],localIp[11],localIp[12],localIp[13],localIp[14],localIp[15]) +
                    ", gateWay = " + String.format("'%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x'",gateWay[0],gateWay[1],gateWay[2],gateWay[3],gateWay[4],gateWay[5],gateWay[6],gateWay[7],gateWay[8],gateWay[9],gateWay[10],gateWay[11],gateWay[12],gateWay[13],gateWay[14],gateWay[15]) +
                    ", mainDns = " + String.format("'%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x'",mainDns[0],mainDns[1],mainDns[2],mainDns[3],mainDns[4],mainDns[5],mainDns[6],mainDns[7],mainDns[8],mainDns[9],mainDns[10],mainDns[11],mainDns[12],mainDns[13],mainDns[14],mainDns[15]) +
                    ", subDns = " + String.format("'%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x'",subDns[0],subDns[1],subDns[2],subDns[3],subDns[4],subDns[5],subDns[6],subDns[7],subDns[8],subDns[9],subDns[10],subDns[11],subDns[12],subDns[13],subDns[14],subDns[15]) +
                    ", maskPrefix = " + maskPrefix +
                    ", mac = " + String.format("'%02x-%02x-%02x-%02x-%02x-%02x'",mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]) +
                    ", dhcp = " + dhcp +
                    ", reserved = '" + reserved + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * P2P block of 48 bytes: a 1-byte switch, a 31-byte identifier string and 16 reserved bytes.
     */
    public class TypeP2pPara {

        private int isEnable;           //P2P开关
        private String uuid;             //UUID
        private String reserved;
        private int STR_SIZE_UUID = 31;
        private int STR_SIZE_RESERVED = 16;

        public void readObject(DataInput in) throws IOException {
            isEnable = in.readByte();
            uuid = StreamUtil.readString8859(in, STR_SIZE_UUID);
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        public void writeObject(DataOutput out) throws IOException {
            out.writeByte(isEnable);
            StreamUtil.writeString8859(out, uuid, STR_SIZE_UUID);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString() {
            return "" + TypeP2pPara.class.getSimpleName() + "{" +
                    "isEnable = '" + isEnable + '\'' +
                    ", uuid = '" + uuid + '\'' +
                    ", reserved = '" + reserved + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * The two 4-byte DNS server addresses, 8 bytes in all, stored one int per octet like
     * TypeNetworkDevice.
     */
    public class TypeNetworkDns {

        private int[] mainDnsIp;          //主DNS地址,eg: 192.168.1.199
        private int[] subDnsIp;           //备DNS地址
        private int STR_SIZE_DNS = 4;

        public String getMainDnsIp() {
            return String.format("%d.%d.%d.%d", mainDnsIp[0],mainDnsIp[1],mainDnsIp[2],mainDnsIp[3]);
        }

        /**
         * In-place dotted-text parse with the same rules as setLocalIp: readObject must have
         * created the array, and the input is expected to have exactly four numeric parts.
         */
        public void setMainDnsIp(String mainDnsIp) {
            String[] splits = mainDnsIp.split("\\.");
            for(int i=0;i<splits.length;i++){
                this.mainDnsIp[i] = Integer.valueOf(splits[i]);
            }
        }

        public String getSubDnsIp() {
            return String.format("%d.%d.%d.%d", subDnsIp[0],subDnsIp[1],subDnsIp[2],subDnsIp[3]);
        }

        /**
         * Same parse as setMainDnsIp, applied to the backup DNS array.
         */
        public void setSubDnsIp(String subDnsIp) {
            String[] splits = subDnsIp.split("\\.");
            for(int i=0;i<splits.length;i++){
                this.subDnsIp[i] = Integer.valueOf(splits[i]);
            }
        }

        /**
         * Main address first, then the backup, each 4 bytes.
         */
        public void readObject(DataInput in) throws IOException {
            mainDnsIp = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
            subDnsIp = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
        }

        public void writeObject(DataOutput out) throws IOException {
            StreamUtil.writeIntToByte(out, mainDnsIp);
            StreamUtil.writeIntToByte(out, subDnsIp);
        }

        @Override
        public String toString() {
            return "" + TypeNetworkDns.class.getSimpleName() + "{" +
                    "mainDnsIp = " + String.format("'%d.%d.%d.%d'",mainDnsIp[0],mainDnsIp[1],mainDnsIp[2],mainDnsIp[3]) +
                    ", subDnsIp = " + String.format("'%d.%d.%d.%d'",subDnsIp[0],subDnsIp[1],subDnsIp[2],subDnsIp[3]) +
                    '}' + ", ";
        }
    }

    /**
     * PPPoE block of 60 bytes: a 1-byte switch followed by 39-, 16- and 4-byte strings.
     */
    public class TypePppoe {

        private int pppoeSelected;  //pppoe启动，1-启动，0-关闭
        private String userName;      //用户名，最长39个字节
        private String password;      //密码，最长16个字节
        /**
         * Unlike the IPv4 fields elsewhere, this 4-byte address is kept as raw ISO-8859-1 text,
         * not as numeric octets, so it has no dotted-text conversion.
         */
        private String pppoeIp;       //pppoe的ip，4个字节
        private int STR_SIZE_NAME = 39;
        private int STR_SIZE_PSW = 16;
        private int STR_SIZE_IP = 4;

        /**
         * The single switch byte comes first, so the username starts at the second byte of this
         * section.
         */
        public void readObject(DataInput in) throws IOException {
            pppoeSelected = in.readByte();
            userName = StreamUtil.readString8859(in, STR_SIZE_NAME);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
            pppoeIp = StreamUtil.readString8859(in, STR_SIZE_IP);
        }

        public void writeObject(DataOutput out) throws IOException {
            out.writeByte(pppoeSelected);
            StreamUtil.writeString8859(out, userName, STR_SIZE_NAME);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
            StreamUtil.writeString8859(out, pppoeIp, STR_SIZE_IP);
        }

        @Override
        public String toString() {
            return "" + TypePppoe.class.getSimpleName() + "{" +
                    "pppoeSelected = " + pppoeSelected +
                    ", userName = '" + userName + '\'' +
                    ", password = '" + password + '\'' +
                    ", pppoeIp = '" + pppoeIp + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * DDNS block of 96 bytes: two single-byte values followed by 46-, 32- and 16-byte strings.
     */
    public class TypeDdns {

        private int selected;           //支持的一些服务
        private int ddnsType;           //DDNS 类型
        private String ddnsName;      //DDNS域名，最长46个字节
        private String userName;      //用户名，最长32个字节
        private String password;      //密码，最长16个字节
        private int STR_SIZE_DDNS = 46;
        private int STR_SIZE_NAME = 32;
        private int STR_SIZE_PSW = 16;

        /**
         * Both leading values are single signed bytes read with readByte, unlike the 2-byte
         * switches in the center-network sections.
         */
        public void readObject(DataInput in) throws IOException {
            selected = in.readByte();
            ddnsType = in.readByte();
            ddnsName = StreamUtil.readString8859(in, STR_SIZE_DDNS);
            userName = StreamUtil.readString8859(in, STR_SIZE_NAME);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
        }

        public void writeObject(DataOutput out) throws IOException {
            out.writeByte(selected);
            out.writeByte(ddnsType);
            StreamUtil.writeString8859(out, ddnsName, STR_SIZE_DDNS);
            StreamUtil.writeString8859(out, userName, STR_SIZE_NAME);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);

        }

        @Override
        public String toString() {
            return "" + TypeDdns.class.getSimpleName() + "{" +
                    "selected = " + selected +
                    ", ddnsType = " + ddnsType +
                    ", ddnsName = '" + ddnsName + '\'' +
                    ", userName = '" + userName + '\'' +
                    ", password = '" + password + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * FTP block of 144 bytes made only of strings: two 48-byte server slots, a 32-byte account and
     * a 16-byte password.
     */
    public class TypeFtp {

        private String server;         //Ftp服务器
        private String subFtpserver;   //备用服务器
        private String account;       //账户
        private String password;       //密码
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_ACCOUNT = 32;
        private int STR_SIZE_PSW = 16;

        /**
         * The primary and backup servers share the 48-byte width, so the account starts 96 bytes
         * into the section.
         */
        public void readObject(DataInput in) throws IOException {
            server = StreamUtil.readString8859(in, STR_SIZE_IP);
            subFtpserver = StreamUtil.readString8859(in, STR_SIZE_IP);
            account = StreamUtil.readString8859(in, STR_SIZE_ACCOUNT);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
        }

        public void writeObject(DataOutput out) throws IOException {
            StreamUtil.writeString8859(out, server, STR_SIZE_IP);
            StreamUtil.writeString8859(out, subFtpserver, STR_SIZE_IP);
            StreamUtil.writeString8859(out, account, STR_SIZE_ACCOUNT);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
        }

        @Override
        public String toString() {
            return "" + TypeFtp.class.getSimpleName() + "{" +
                    "server = '" + server + '\'' +
                    ", subFtpserver = '" + subFtpserver + '\'' +
                    ", account = '" + account + '\'' +
                    ", password = '" + password + '\'' +
                    '}' + ", ";
        }
    }

    /**
     * Mail block of 176 bytes: four strings of 48, 48, 48 and 24 bytes, then two 4-byte ints.
     */
    public class TypeEmaial {

        private String toAddr;        //收件人地址
        private String smtp;          //SMTP
        private String fromName;      //发件人
        private String fromPwd;       //发件人密码
        private int mode;               //邮件加密方式
        private int port;               //服务器端口号
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_NAME = 48;
        private int STR_SIZE_PSW = 24;

        /**
         * STR_SIZE_IP sizes both the recipient and SMTP slots, and STR_SIZE_NAME sizes the sender,
         * so the three share one 48-byte width.
         */
        public void readObject(DataInput in) throws IOException {
            toAddr = StreamUtil.readString8859(in, STR_SIZE_IP);
            smtp = StreamUtil.readString8859(in, STR_SIZE_IP);
            fromName = StreamUtil.readString8859(in, STR_SIZE_NAME);
            fromPwd = StreamUtil.readString8859(in, STR_SIZE_PSW);
            // The encryption mode and port are full 4-byte ints here, where other sections store
            // ports in two bytes.
            mode = in.readInt();
            port = in.readInt();
        }

        public void writeObject(DataOutput out) throws IOException {
            StreamUtil.writeString8859(out, toAddr, STR_SIZE_IP);
            StreamUtil.writeString8859(out, smtp, STR_SIZE_IP);
            StreamUtil.writeString8859(out, fromName, STR_SIZE_NAME);
            StreamUtil.writeString8859(out, fromPwd, STR_SIZE_PSW);
            out.writeInt(mode);
            out.writeInt(port);
        }

        @Override
        public String toString() {
            return "" + TypeEmaial.class.getSimpleName() + "{" +
                    "toAddr = '" + toAddr + '\'' +
                    ", smtp = '" + smtp + '\'' +
                    ", fromName = '" + fromName + '\'' +
                    ", fromPwd = '" + fromPwd + '\'' +
                    ", mode = " + mode +
                    ", port = " + port +
                    '}' + ", ";
        }
    }

    /**
     * Time sync block of 60 bytes: a 1-byte switch, a 47-byte domain slot and three 4-byte ints.
     */
    public class TypeNtp {

        private int ntpSwitch;          //ntp开关，1-开启，0-关闭
        private String ntpDomain;      //ntp域名
        private int ntpPort;            //ntp端口
        private int timeZone;           //时区
        private int ntpInterval;            //校时间隔
        /**
         * 47 rather than 48, so the switch byte plus the domain fill exactly 48 bytes before the
         * ints.
         */
        private int STR_SIZE_IP = 47;

        /**
         * Switch, domain, port, time zone and interval in that order. The time zone is a signed
         * 4-byte int, so negative offsets survive the round trip.
         */
        public void readObject(DataInput in) throws IOException {
            ntpSwitch = in.readByte();
            ntpDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            ntpPort = in.readInt();
            timeZone = in.readInt();
            ntpInterval = in.readInt();

        }

        public void writeObject(DataOutput out) throws IOException {
            out.writeByte(ntpSwitch);
            StreamUtil.writeString8859(out, ntpDomain, STR_SIZE_IP);
            out.writeInt(ntpPort);
            out.writeInt(timeZone);
            out.writeInt(ntpInterval);
        }

        @Override
        public String toString() {
            return "" + TypeNtp.class.getSimpleName() + "{" +
                    "ntpSwitch = " + ntpSwitch +
                    ", ntpDomain  = '" + ntpDomain + '\'' +
                    ", ntpPort = " + ntpPort +
                    ", timeZone = " + timeZone +
                    ", ntpInterval = " + ntpInterval +
                    '}' + ", ";
        }
    }

    /**
     * Second registration block of 164 bytes. It has the same layout as TypeCenterNetwork up to
     * the heartbeat, but has no four listen ports, and it keeps a 12-byte reserved tail.
     */
    public class TypeFocusCenterPara {

        private int focusSw;             // 注册中心开关 ，0-关，1-开
        private String mainRegDomain;     //注册中心主域名
        private int mainRegPort;        //主注册中心端口
        private String subRegDomain;      //注册中心备用域名
        private int subRegPort;         //备用注册中心端口
        private String deviceId;          //注册id
        private String password;          //密码
        private int heartbeat;          //设备心跳间隔
        private String reserved;
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_ID = 32;
        private int STR_SIZE_PSW = 16;
        private int STR_SIZE_RESERVED = 12;

        /**
         * Like TypeCenterNetwork, the switch, ports and heartbeat are unsigned 2-byte values read
         * with readChar.
         */
        public void readObject(DataInput in) throws IOException {
            focusSw = in.readChar();
            mainRegDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            mainRegPort = in.readChar();
            subRegDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            subRegPort = in.readChar();
            deviceId = StreamUtil.readString8859(in, STR_SIZE_ID);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
            heartbeat = in.readChar();
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        public void writeObject(DataOutput out) throws IOException {
            out.writeShort(focusSw);
            StreamUtil.writeString8859(out, mainRegDomain, STR_SIZE_IP);
            out.writeShort(mainRegPort);
            StreamUtil.writeString8859(out, subRegDomain, STR_SIZE_IP);
            out.writeShort(subRegPort);
            StreamUtil.writeString8859(out, deviceId, STR_SIZE_ID);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
            out.writeShort(heartbeat);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        /**
         * This is the only section whose text does not end with ", ", because the enclosing
         * toString appends ", changeinfo = " straight after it.
         */
        @Override
        public String toString() {
            return "" + TypeFocusCenterPara.class.getSimpleName() + "{" +
                    "focusSw = " + focusSw +
                    ", mainRegDomain  = '" + mainRegDomain + '\'' +
                    ", mainRegPort = " + mainRegPort +
                    ", subRegDomain  = '" + subRegDomain + '\'' +
                    ", subRegPort = " + subRegPort +
                    ", deviceId = '" + deviceId + '\'' +
                    ", password = '" + password + '\'' +
                    ", heartbeat = " + heartbeat +
                    ", reserved = '" + reserved + '\'' +
                    '}';
        }
    }

    /**
     * Returns the live section object, so changes made through its setters go into the next
     * getByteArrayOutputStream output.
     */
    public TypeNetworkDevice getEth0Config() {
        return eth0Config;
    }

    /**
     * Replaces the whole eth0 section. Passing null makes the next readObject or write fail with a
     * NullPointerException, because those calls go through the field without a check.
     */
    public void setEth0Config(TypeNetworkDevice eth0Config) {
        this.eth0Config = eth0Config;
    }

    public TypeNetworkDns getDns() {
        return dns;
    }

    /**
     * Replaces the DNS section, with the same null rule as setEth0Config.
     */
    public void setDns(TypeNetworkDns dns) {
        this.dns = dns;
    }

    /**
     * The value read from the last 4 bytes of the record, or the value set through setChangeInfo.
     */
    public int getChangeInfo() {
        return changeinfo;
    }

    public void setChangeInfo(int changeInfo) {
        this.changeinfo = changeInfo;
    }

    /**
     * Fills the existing section objects in place, in the same order that getByteArrayOutputStream
     * writes them. A short stream throws part way through and leaves the sections before that
     * point already overwritten.
     */
    @Override
    public void readObject(DataInput in) throws IOException {

        centerNet.readObject(in);
        eth0Config.readObject(in);
        eth1Config.readObject(in);
        v6Eth0Config.readObject(in);
        v6Eth1Config.readObject(in);
        p2p.readObject(in);
        dns.readObject(in);
        pppoeConfig.readObject(in);
        ddnsConfig.readObject(in);
        ftp.readObject(in);
        email.readObject(in);
        ntpConfig.readObject(in);
        focusCenter.readObject(in);
        // The counter is read only after all thirteen sections, so any width error in an earlier
        // section shows up here as a wrong value.
        changeinfo = in.readInt();

        // Logged once all sections have been read; only the change counter is included.
        Log.d(TAG,"Recv : changeinfo = " + changeinfo);
    }

    /**
     * Builds a fresh buffer on each call and returns the stream itself, so the caller takes the
     * bytes with toByteArray. The encoding is done by the ReverseDataOutput wrapper, not by this
     * method.
     */
    @Override
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteOu = new ByteArrayOutputStream();

        // Every section writes through this one wrapper, so all multi-byte values in the record
        // pass through the same encoding.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(byteOu));
        centerNet.writeObject(out);
        eth0Config.writeObject(out);
        eth1Config.writeObject(out);
        v6Eth0Config.writeObject(out);
        v6Eth1Config.writeObject(out);
        p2p.writeObject(out);
        dns.writeObject(out);
        pppoeConfig.writeObject(out);
        ddnsConfig.writeObject(out);
        ftp.writeObject(out);
        email.writeObject(out);
        ntpConfig.writeObject(out);
        focusCenter.writeObject(out);
        // Written last to match readObject, where the counter is the final 4 bytes.
        out.writeInt(changeinfo);

        return byteOu;
    }

    /**
     * Concatenates each section's own toString, most of which end in ", ", so the sections run
     * together without extra separators. Before readObject has run, the array-backed sections
     * throw a NullPointerException here.
     */
    @Override
    public String toString() {
        return StructNetworkPara.class.getSimpleName() + "{" +
                centerNet +
                eth0Config +
                eth1Config+
                v6Eth0Config+
                v6Eth1Config+
                p2p+
                dns+
                pppoeConfig+
                ddnsConfig+
                ftp+
                email+
                ntpConfig+
                focusCenter+
                ", changeinfo = " + changeinfo +
                '}' + ", ";
    }

    /**
     * Matches the sum of the section widths used by readObject and writeObject, as long as each
     * StreamUtil call covers exactly the count it is given: 172 + 2×32 + 2×80 + 48 + 8 + 60 + 96 +
     * 144 + 176 + 60 + 164 + 4 = 1156. Any width change above must be reflected here.
     */
    public static int getSize(){
        return 1156;
    }
}
