package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;

public class RewardUserListVo implements Serializable {
}
