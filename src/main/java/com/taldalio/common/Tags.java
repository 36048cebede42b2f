/*
 * Maps each constant to a short fixed label string that getTag returns. The inline comments group
 * the constants by area. All the label strings in the list are distinct, so a label leads back to
 * exactly one constant.
 */
package com.taldalio.common;

import org.jetbrains.annotations.NotNull;

public enum Tags {

	// ble related
	GattCallback("gatt-cb"),
	Gatt("gatt"),
	BluetoothController("bc"),
	Dispatcher("dp"),
	TaskDispatcher("td"),
	TaskDispatcherMain("td-m0"),
	TaskDispatcherMessage("td-m1"),
	BluetoothAction("ba"),
	ProtocolCommand("pc"),
	TaskMain("t-m0"),
	TaskMessage("t-m1"),
	MirrorMessage("mirror-m"),

	//Activities
	Activity("activity"),
	ShareActivity("share-activity"),

	//Misc
	HostManager("hm"),
	Database("db"),
	FileDatabase("fdb"),
	ShareTask("st"),
	BondMonitor("bm"),
	KeepAlive("ka"),
	ActionManager("am"),
	ControllerMonitor("cm"),
	BluetoothAdapter("adp"),
	Service("service"),
	NetworkControl("nc"),
	Trace("trace"),
	TraceZip("zip"),
	ResponseChannel("ec"),
	ResponseChannelBinder("rb"),
	Session("ss"),
	NetMode("nm"),
	NetData("nd"),
	NetModeDebug("nmdbg"),
	Network("net"),
	TaskMirror("mirror"),
	Connectivity("ct"),
	ConnectivityQueue("cq"),
	TCP("tcp"),
	UDP("udp"),
	UDP4("udp4"),
	UDP6("udp6"),
	WiFi("wifi"),
	DevicePool("dpool"),
	WiFiDirect("wd"),
	TaskStatI("tsi"),
	TaskStatO("tso"),
	OrientationChange("orientation-change"),
	ScreenMirror("screen-mirror"),
	ScanHelper("sc"),
	StatusStore("status"),
	Task("task"),

	//WiFi Access Point related
	AccessPointHelper("aph"),

	Resources("rcs"),

	Camera("ca"),
	DropViewHandler("dd"),
	MethodHandlerFile("mhf"),
	MethodHandlerUi("mhu"),
	MethodHandlerBt("mhb"),
	Worker("worker"),
	StoreFileHelper("sfh"),
	InfoPool("ipool"),

	DocProvider("provider"),
	/**
	 * The semicolon ends the constant list, so new constants must go before it with a comma.
	 */
	TransferTaskHelper("tth");

	/**
	 * Set once by the constructor and never changed, so a constant's label is fixed for the whole
	 * run.
	 */
	private final String tag;

	Tags(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the label string given in the constant's declaration, not the constant's name, so
	 * GattCallback gives "gatt-cb".
	 */
	@NotNull
	public final String getTag() {
		return tag;
	}

}
