package app.core;

import com.quavivik.ralnotor.interestgudie.InterestSelectActivity;

/**
 * state must hold, in order, two activities, a value for ValueConverter.convert and a
 * ResultCallback2. The args parameter of run is ignored.
 */
public class InterestSelectRestoreTask extends StatefulTask {

	public InterestSelectRestoreTask(Object[] args){
		super(args);
	}


	@Override
	public Object run(Object[] args){
		InterestSelectActivity.restore((InterestSelectActivity)this.state[0], (InterestSelectActivity)this.state[1], ValueConverter.convert(this.state[2]), (ResultCallback2)this.state[3]);
		return null;
	}
}
