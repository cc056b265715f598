// Stand-in for the Baidu ads SDK's constants interface: the activity-state enum with the values
// the app names.
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {

	enum ActivityState {
		START, RESTART, RESUME, PAUSE, STOP
	}
}
