package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.ralnotor.model.business.StudyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The study accounts' list, sorted by the pinyin of their names as the study list sets it; nameless ones last. */
@RunWith(RobolectricTestRunner.class)
// the study list's pinyin order alone, below the screens: MainApplication's start is not what it checks
@Config(application = Application.class)
public class StudyListOrderTest {

    private static StudyVo study(String name) {
        StudyVo study = new StudyVo();
        study.setStudyName(name);
        study.setPinyin(PinyinUtil.toPinyin(name));
        return study;
    }

    @Test
    public void studyAccountsSortByThePinyinOfTheirNames() {
        List<StudyVo> studies = new ArrayList<>(Arrays.asList(study("王老师"), study(""), study("李雷"), study("English")));

        Collections.sort(studies, new PinyinComparator());

        List<String> names = new ArrayList<>();
        for (StudyVo study : studies) {
            names.add(study.getStudyName());
        }
        assertEquals(Arrays.asList("English", "李雷", "王老师", ""), names);
        assertEquals("wls", PinyinUtil.toPinyinInitials("王老师"));
    }
}
