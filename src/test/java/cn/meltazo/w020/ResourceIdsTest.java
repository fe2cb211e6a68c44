package cn.meltazo.w020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * com/meltazo/ip6/R.java keeps fixed ids: every resource that the generated R holds under one of
 * its names must have the same id (res/values/public.xml pins them). Animations are the exception:
 * Debian's aapt keeps type 1 for attributes, where that R has its animations, so the camera code
 * takes its animations from the generated R.
 */
public class ResourceIdsTest {

	@Test
	public void generatedIdsMatchTheFixedOnes() throws Exception {
		List<String> wrong = new ArrayList<String>();
		int shared = 0;
		for (Class<?> fixedType : com.meltazo.ip6.R.class.getDeclaredClasses()) {
			if (fixedType.getSimpleName().equals("anim")) {
				continue;
			}
			Class<?> generatedType;
			try {
				generatedType = Class.forName("cn.meltazo.w020.R$" + fixedType.getSimpleName());
			} catch (ClassNotFoundException e) {
				// Resource types or names that the generated R lacks are not compared.
				continue;
			}
			for (Field fixed : fixedType.getFields()) {
				// Only plain ids count; int[] styleables are skipped.
				if (fixed.getType() != int.class) {
					continue;
				}
				Field generated;
				try {
					generated = generatedType.getField(fixed.getName());
				} catch (NoSuchFieldException e) {
					continue;
				}
				shared++;
				if (fixed.getInt(null) != generated.getInt(null)) {
					wrong.add(fixedType.getSimpleName() + "." + fixed.getName());
				}
			}
		}
		// Fails if the names never overlap, so an empty comparison cannot pass.
		assertTrue(shared > 0);
		assertEquals("not pinned in public.xml", new ArrayList<String>(), wrong);
	}
}
