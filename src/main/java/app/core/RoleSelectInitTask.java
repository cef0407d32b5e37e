package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.interestgudie.RoleSelectActivity;

public class RoleSelectInitTask extends StatefulTask {

	/**
	 * state must hold, in order, the activity, its Bundle and a SuccessCallback. The args
	 * parameter of run is ignored.
	 */
	public RoleSelectInitTask(Object[] args){
		super(args);
	}


	@Override
	public Object run(Object[] args) throws Throwable {
		RoleSelectActivity.init((RoleSelectActivity)this.state[0], (Bundle)this.state[1], (SuccessCallback)this.state[2]);
		return null;
	}
}
