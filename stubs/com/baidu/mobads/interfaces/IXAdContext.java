// Stand-in for the Baidu ads SDK's ad-context interface: the one method the app calls.
package com.baidu.mobads.interfaces;

public interface IXAdContext {

	void setActivityState(IXAdConstants4PDK.ActivityState state);
}
