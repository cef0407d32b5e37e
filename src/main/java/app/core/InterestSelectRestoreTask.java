package app.core;

import com.quavivik.ralnotor.interestgudie.InterestSelectActivity;

/**
 * state must hold, in order, two activities, a value for ValueConverter.convert and a
 * SuccessCallback. The args parameter of run is ignored.
 */
public class InterestSelectRestoreTask extends StatefulTask {

	public InterestSelectRestoreTask(Object[] args){
		super(args);
	}


	@Override
	public Object run(Object[] args){
		InterestSelectActivity.restore((InterestSelectActivity)this.state[0], (InterestSelectActivity)this.state[1], ValueConverter.convert(this.state[2]), (SuccessCallback)this.state[3]);
		return null;
	}
}
