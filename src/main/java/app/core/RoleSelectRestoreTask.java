package app.core;

import com.quavivik.ralnotor.interestgudie.RoleSelectActivity;

public class RoleSelectRestoreTask extends StatefulTask {

	/**
	 * state must hold two activities, a value for ValueConverter.convert and a SuccessCallback, in
	 * that order. The args parameter of run is ignored.
	 */
	public RoleSelectRestoreTask(Object[] args){
		super(args);
	}


	@Override
	public Object run(Object[] args){
		RoleSelectActivity.restore((RoleSelectActivity)this.state[0], (RoleSelectActivity)this.state[1], ValueConverter.convert(this.state[2]), (SuccessCallback)this.state[3]);
		return null;
	}
}
