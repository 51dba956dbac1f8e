package standin;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.communication.facade.result.IMapResult;
import io.promind.communication.facade.result.MapResult;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.time.temporal.TemporalAccessor;
import java.util.Arrays;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Stand-in for the host platform, which is not rebuilt: it starts the Spring context with the
 * plug-in's beans and the stand-in platform services, and makes one call
 * {@code <bean> <method> <args…>}, as the platform calls its plug-ins by name. The bean may also be
 * a class name, made with its no-argument constructor. Each argument becomes its parameter's type:
 * a string as it is ("null" for null), numbers and booleans parsed, a File from its path, an
 * object of the host's store by its id, anything else from JSON. It prints the result as JSON,
 * then, a line each, the arguments given as JSON, since the host reads what a call adds to them.
 */
public class Host {

	/** Interfaces that arguments given as JSON name, and the classes that stand for them. */
	private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = Map.of(IBASECustomFieldValue.class, BASECustomFieldValueImpl.class,
			IBASECustomField.class, BASECustomFieldImpl.class, IMapResult.class, MapResult.class);

	private static final Gson GSON;

	static {
		GsonBuilder builder = new GsonBuilder().disableHtmlEscaping()
				.registerTypeHierarchyAdapter(TemporalAccessor.class, (JsonSerializer<TemporalAccessor>) (value, type, context) -> new JsonPrimitive(value.toString()));
		IMPLEMENTATIONS.forEach((type, implementation) -> builder.registerTypeAdapter(type,
				(JsonDeserializer<Object>) (json, requested, context) -> context.deserialize(json, implementation)));
		GSON = builder.create();
	}

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext spring = start()) {
			System.out.println(call(spring, args[0], args[1], Arrays.copyOfRange(args, 2, args.length)));
		} catch (Exception e) {
			(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
			System.exit(1);
		}
		// the connector's HTTP client keeps threads of its own
		System.exit(0);
	}

	public static AnnotationConfigApplicationContext start() {
		return new AnnotationConfigApplicationContext("com.welvoza.adapter.webdav.client", "com.welvoza.server.core");
	}

	/**
	 * Calls the method with as many parameters as there are arguments; of two such, the one that
	 * takes the arguments, and that names the fewer parameters as Object.
	 */
	public static String call(AnnotationConfigApplicationContext spring, String beanName, String methodName, String... args) throws Exception {
		Object bean = spring.containsBean(beanName) ? spring.getBean(beanName) : Class.forName(beanName).getConstructor().newInstance();
		Method method = null;
		Object[] values = null;
		for (Method candidate : bean.getClass().getMethods()) {
			if (candidate.getName().equals(methodName) && candidate.getParameterCount() == args.length
					&& (method == null || objectParameters(candidate) < objectParameters(method))) {
				try {
					Object[] converted = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						converted[i] = convert(spring, args[i], candidate.getParameterTypes()[i], candidate.getGenericParameterTypes()[i]);
					}
					method = candidate;
					values = converted;
				} catch (RuntimeException e) {
					// the arguments don't fit this one
				}
			}
		}
		if (method == null) {
			throw new NoSuchMethodException(beanName + "." + methodName + " taking " + Arrays.toString(args));
		}
		StringBuilder output = new StringBuilder(GSON.toJson(method.invoke(bean, values)));
		for (Object value : values) {
			if (value != null && !(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Enum
					|| value instanceof File || value instanceof IBASE_Object)) {
				output.append('\n').append(GSON.toJson(value));
			}
		}
		return output.toString();
	}

	private static long objectParameters(Method method) {
		return Arrays.stream(method.getParameterTypes()).filter(Object.class::equals).count();
	}

	private static Object convert(AnnotationConfigApplicationContext spring, String arg, Class<?> type, Type genericType) {
		if (arg.equals("null")) {
			return null;
		} else if (type == String.class) {
			return arg;
		} else if (type == int.class) {
			return Integer.parseInt(arg);
		} else if (type == boolean.class && arg.matches("true|false")) {
			return Boolean.parseBoolean(arg);
		} else if (type == File.class) {
			return new File(arg);
		} else if (type == IBASE_Object.class) {
			return spring.getBean(ClassManager.class).getObjectById(null, arg, false);
		}
		return GSON.fromJson(arg, IMPLEMENTATIONS.containsKey(type) ? IMPLEMENTATIONS.get(type) : genericType);
	}
}
