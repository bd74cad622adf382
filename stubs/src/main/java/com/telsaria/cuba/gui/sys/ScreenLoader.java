// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import com.telsaria.chile.core.datatypes.Datatypes;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.core.global.UserSessionSource;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.config.WindowConfig;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.DataLoader;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.model.ScreenData;
import com.telsaria.cuba.gui.model.impl.CollectionContainerImpl;
import com.telsaria.cuba.gui.model.impl.CollectionLoaderImpl;
import com.telsaria.cuba.gui.model.impl.CollectionPropertyContainerImpl;
import com.telsaria.cuba.gui.model.impl.DataContextImpl;
import com.telsaria.cuba.gui.model.impl.InstanceContainerImpl;
import com.telsaria.cuba.gui.model.impl.InstanceLoaderImpl;
import com.telsaria.cuba.gui.model.impl.InstancePropertyContainerImpl;
import com.telsaria.cuba.gui.model.impl.ScreenDataImpl;
import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.gui.xml.layout.loaders.AbstractComponentLoader;
import com.telsaria.cuba.security.global.UserSession;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;
import com.telsaria.cuba.web.gui.components.WebAbstractField;
import com.telsaria.cuba.web.gui.components.WebContainers;
import com.telsaria.cuba.web.gui.components.WebFields;
import com.telsaria.cuba.web.gui.components.WebLists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ReflectionUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds screens and fragments: creates the controller, reads its descriptor (root "window" or
 * "fragment"; sections "data", "actions", "layout"; component elements named as in UiComponents,
 * plus "fragment" with attribute "screen"), injects @Inject fields and wires @Subscribe and @Install.
 * Strings "msg://key" are messages of the controller's package, "mainMsg://key" of the main pack.
 */
@org.springframework.stereotype.Component
public class ScreenLoader {
    @Inject
    protected ApplicationContext applicationContext;
    @Inject
    protected UiComponents uiComponents;
    @Inject
    protected Messages messages;
    @Inject
    protected DataManager dataManager;
    @Inject
    protected WindowConfig windowConfig;
    @Inject
    protected UserSessionSource userSessionSource;

    private final Map<FrameOwner, Frame> frames = Collections.synchronizedMap(new WeakHashMap<>());

    /** What is loaded of one screen or fragment. */
    protected class Frame {
        final FrameOwner controller;
        final WebContainers.ContainerImpl root;
        final ScreenDataImpl data;
        final Frame parent;
        final Screen screen;
        final Map<String, ScreenFragment> fragments = new LinkedHashMap<>();
        final List<Runnable> pending = new ArrayList<>();

        Frame(FrameOwner controller, WebContainers.ContainerImpl root, ScreenDataImpl data, Frame parent, Screen screen) {
            this.controller = controller;
            this.root = root;
            this.data = data;
            this.parent = parent;
            this.screen = screen;
        }

        String text(String value) {
            if (value.startsWith("msg://")) {
                return messages.getMessage(controller.getClass().getPackage().getName(), value.substring(6));
            }
            return value.startsWith("mainMsg://") ? messages.getMainMessage(value.substring(10)) : value;
        }

        InstanceContainerImpl<?> container(String id) {
            InstanceContainerImpl<?> container = data.getContainer(id);
            if (container == null) {
                throw new IllegalStateException("No data container " + id + " in " + controller.getClass().getName());
            }
            return container;
        }
    }

    /** The containers and loaders of a built screen or fragment. */
    public ScreenData getScreenData(FrameOwner controller) {
        return frames.get(controller).data;
    }

    /** The screen a built screen or fragment belongs to. */
    public Screen getScreen(FrameOwner controller) {
        return frames.get(controller).screen;
    }

    public <S extends Screen> S createScreen(Class<S> screenClass) {
        S screen = instantiate(screenClass);
        WebContainers.WindowImpl window = new WebContainers.WindowImpl();
        Frame frame = new Frame(screen, window, new ScreenDataImpl(new DataContextImpl(dataManager)), null, screen);
        frames.put(screen, frame);
        screen.setup(screenClass.getAnnotation(UiController.class).value(), window, frame.data);
        Element root = readDescriptor(screenClass);
        if (root.hasAttribute("caption")) {
            window.setCaption(frame.text(root.getAttribute("caption")));
        }
        screen.createStandardActions();
        loadFrame(frame, root);
        wire(frame);
        screen.getEventHub().publish(new Screen.InitEvent(screen));
        return screen;
    }

    public <F extends ScreenFragment> F createFragment(FrameOwner parent, Class<F> fragmentClass) {
        return createFragment(frames.get(parent), fragmentClass);
    }

    protected <F extends ScreenFragment> F createFragment(Frame parentFrame, Class<F> fragmentClass) {
        F fragment = instantiate(fragmentClass);
        WebContainers.FragmentImpl root = new WebContainers.FragmentImpl();
        root.setController(fragment);
        Frame frame = new Frame(fragment, root, new ScreenDataImpl(parentFrame.data.getDataContext()), parentFrame, parentFrame.screen);
        frames.put(fragment, frame);
        fragment.setup(root, frame.data, parentFrame.controller);
        loadFrame(frame, readDescriptor(fragmentClass));
        wire(frame);
        parentFrame.screen.getFragments().add(fragment);
        return fragment;
    }

    private static <T> T instantiate(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }

    protected Element readDescriptor(Class<?> controllerClass) {
        Class<?> c = controllerClass;
        while (c != null && c.getAnnotation(UiDescriptor.class) == null) {
            c = c.getSuperclass();
        }
        if (c == null) {
            throw new IllegalStateException(controllerClass.getName() + " has no @UiDescriptor");
        }
        String path = c.getPackage().getName().replace('.', '/') + "/" + c.getAnnotation(UiDescriptor.class).value();
        try (InputStream stream = controllerClass.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("No descriptor " + path);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read descriptor " + path + ": " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element element) {
        List<Element> result = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    protected void loadFrame(Frame frame, Element root) {
        for (Element section : children(root)) {
            switch (section.getTagName()) {
                case "data":
                    children(section).forEach(e -> loadContainer(frame, e, null));
                    break;
                case "actions":
                    WebContainers.WindowImpl window = (WebContainers.WindowImpl) frame.root;
                    for (Element e : children(section)) {
                        Action existing = window.getAction(e.getAttribute("id"));
                        window.addAction(loadAction(frame, e, existing != null ? (BaseAction) existing : new BaseAction(e.getAttribute("id"))));
                    }
                    break;
                case "layout":
                    loadChildren(frame, section, frame.root, null);
                    break;
                default:
                    throw new IllegalStateException("Unknown section " + section.getTagName());
            }
        }
        frame.pending.forEach(Runnable::run);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadContainer(Frame frame, Element element, InstanceContainerImpl<?> master) {
        String id = element.getAttribute("id");
        boolean collection = element.getTagName().equals("collection");
        InstanceContainerImpl container;
        if (Boolean.parseBoolean(element.getAttribute("provided"))) {
            Frame f = frame.parent;
            while (f != null && f.data.getContainer(id) == null) {
                f = f.parent;
            }
            if (f == null) {
                throw new IllegalStateException("No provided container " + id + " for " + frame.controller.getClass().getName());
            }
            container = f.data.getContainer(id);
        } else if (master == null) {
            Class<?> entityClass = classForName(element.getAttribute("class"));
            container = collection ? new CollectionContainerImpl(id, entityClass) : new InstanceContainerImpl(id, entityClass);
        } else {
            String property = element.getAttribute("property");
            Class<?> entityClass = element.hasAttribute("class") ? classForName(element.getAttribute("class"))
                    : propertyType(master.getEntityClass(), property, collection);
            container = collection ? new CollectionPropertyContainerImpl(id, entityClass, master, property)
                    : new InstancePropertyContainerImpl(id, entityClass, master, property);
        }
        frame.data.getContainers().put(id, container);
        for (Element child : children(element)) {
            if (child.getTagName().equals("loader")) {
                String query = child.hasAttribute("query") ? child.getAttribute("query") : child.getTextContent().trim();
                DataLoader loader = collection
                        ? new CollectionLoaderImpl(dataManager, frame.data.getDataContext(), (CollectionContainerImpl) container, query)
                        : new InstanceLoaderImpl(dataManager, frame.data.getDataContext(), container);
                frame.data.getLoaders().put(child.hasAttribute("id") ? child.getAttribute("id") : id + "Loader", loader);
            } else {
                loadContainer(frame, child, container);
            }
        }
    }

    private static Class<?> classForName(String name) {
        try {
            return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class " + name, e);
        }
    }

    /** The type of a property, or of its elements for a collection property, read from its getter. */
    private static Class<?> propertyType(Class<?> type, String property, boolean collection) {
        Method getter = ReflectionUtils.findMethod(type, "get" + StringUtils.capitalize(property));
        if (getter == null) {
            throw new IllegalStateException("No property " + property + " in " + type.getName());
        }
        Type t = getter.getGenericReturnType();
        if (collection && t instanceof ParameterizedType) {
            t = ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
    }

    protected <A extends BaseAction> A loadAction(Frame frame, Element element, A action) {
        for (String name : attributeNames(element)) {
            String value = element.getAttribute(name);
            switch (name) {
                case "id":
                case "type":
                    break;
                case "caption":
                    action.setCaption(frame.text(value));
                    break;
                case "description":
                    action.setDescription(frame.text(value));
                    break;
                case "icon":
                    action.setIcon(value);
                    break;
                case "enable":
                    action.setEnabled(Boolean.parseBoolean(value));
                    break;
                default:
                    throw new IllegalStateException("Unknown attribute " + name + " of action " + action.getId());
            }
        }
        return action;
    }

    private static List<String> attributeNames(Element element) {
        List<String> names = new ArrayList<>();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            names.add(attributes.item(i).getNodeName());
        }
        return names;
    }

    protected void loadChildren(Frame frame, Element element, ComponentContainer parent, InstanceContainerImpl<?> formContainer) {
        for (Element child : children(element)) {
            parent.add(loadComponent(frame, child, formContainer));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Component loadComponent(Frame frame, Element element, InstanceContainerImpl<?> formContainer) {
        String name = element.getTagName();
        if (name.equals("fragment")) {
            ScreenFragment fragment = createFragment(frame, windowConfig.getWindowInfo(element.getAttribute("screen")).getControllerClass()
                    .asSubclass(ScreenFragment.class));
            frame.fragments.put(element.getAttribute("id"), fragment);
            Component component = fragment.getFragment();
            applyAttributes(frame, element, component, "screen");
            return component;
        }
        Class<? extends AbstractComponentLoader<?>> loaderClass = uiComponents.getLoader(name);
        if (loaderClass != null) {
            AbstractComponentLoader<?> loader = instantiate(loaderClass);
            loader.init(element, uiComponents);
            loader.createComponent();
            loader.loadComponent();
            return loader.getResultComponent();
        }
        if (!uiComponents.isComponentName(name)) {
            throw new IllegalStateException("Unknown element " + name + " in descriptor of " + frame.controller.getClass().getName());
        }
        Component component = uiComponents.create(name);
        List<String> handled = new ArrayList<>();
        if (component instanceof WebContainers.TabSheetImpl) {
            for (Element tab : children(element)) {
                String caption = tab.hasAttribute("caption") ? frame.text(tab.getAttribute("caption")) : tab.getAttribute("id");
                loadChildren(frame, tab, ((WebContainers.TabSheetImpl) component).addTab(tab.getAttribute("id"), caption).getContent(), null);
            }
        } else if (component instanceof WebLists.ListImpl) {
            loadList(frame, element, (WebLists.ListImpl) component, handled);
        } else if (component instanceof ComponentContainer) {
            InstanceContainerImpl<?> container = formContainer;
            if (element.hasAttribute("dataContainer")) {
                container = frame.container(element.getAttribute("dataContainer"));
                handled.add("dataContainer");
            }
            loadChildren(frame, element, (ComponentContainer) component, container);
        }
        if (component instanceof WebAbstractField) {
            loadField(frame, element, (WebAbstractField) component, formContainer, handled);
        }
        if (component instanceof WebContainers.ButtonImpl && element.hasAttribute("action")) {
            String ref = element.getAttribute("action");
            handled.add("action");
            frame.pending.add(() -> ((WebContainers.ButtonImpl) component).setAction(findAction(frame, ref)));
        }
        applyAttributes(frame, element, component, handled.toArray(new String[0]));
        return component;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadList(Frame frame, Element element, WebLists.ListImpl list, List<String> handled) {
        handled.add("dataContainer");
        list.setContainer((CollectionContainerImpl) frame.container(element.getAttribute("dataContainer")));
        if (list instanceof WebLists.TreeImpl) {
            handled.add("hierarchyProperty");
            handled.add("captionProperty");
            if (element.hasAttribute("hierarchyProperty")) {
                ((WebLists.TreeImpl) list).setHierarchyProperty(element.getAttribute("hierarchyProperty"));
            }
            if (element.hasAttribute("captionProperty")) {
                ((WebLists.TreeImpl) list).setCaptionProperty(element.getAttribute("captionProperty"));
            }
        }
        boolean columnsDeclared = false;
        for (Element child : children(element)) {
            switch (child.getTagName()) {
                case "columns":
                    columnsDeclared = true;
                    for (Element column : children(child)) {
                        String property = column.hasAttribute("property") ? column.getAttribute("property") : null;
                        String id = column.hasAttribute("id") ? column.getAttribute("id") : property;
                        list.addColumn(id, property, column.hasAttribute("caption") ? frame.text(column.getAttribute("caption"))
                                : propertyCaption(list.getContainer().getEntityClass(), id));
                    }
                    break;
                case "actions":
                    for (Element action : children(child)) {
                        String type = action.hasAttribute("type") ? action.getAttribute("type") : "itemTracking";
                        list.addAction(loadAction(frame, action, new StandardListAction(action.getAttribute("id"), type)));
                    }
                    break;
                case "buttonsPanel":
                    loadChildren(frame, child, list.getButtonsPanel(), null);
                    break;
                default:
                    throw new IllegalStateException("Unknown element " + child.getTagName() + " in " + element.getTagName());
            }
        }
        if (!columnsDeclared && !(list instanceof WebLists.TreeImpl)) {
            for (com.telsaria.chile.core.model.MetaProperty p : applicationContext.getBean(com.telsaria.cuba.core.global.Metadata.class)
                    .getClassNN(list.getContainer().getEntityClass()).getProperties()) {
                list.addColumn(p.getName(), p.getName(), propertyCaption(list.getContainer().getEntityClass(), p.getName()));
            }
        }
    }

    /** The message "EntitySimpleName.property" of the entity's package, else the property name. */
    protected String propertyCaption(Class<?> entityClass, String property) {
        String key = entityClass.getSimpleName() + "." + property;
        String caption = messages.getMessage(entityClass.getPackage().getName(), key);
        return caption.equals(key) ? property : caption;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadField(Frame frame, Element element, WebAbstractField field, InstanceContainerImpl<?> formContainer, List<String> handled) {
        handled.add("dataContainer");
        handled.add("property");
        handled.add("optionsContainer");
        handled.add("optionsEnum");
        handled.add("datatype");
        if (element.hasAttribute("optionsContainer")) {
            ((WebFields.LookupFieldImpl) field).setOptionsContainer((CollectionContainerImpl) frame.container(element.getAttribute("optionsContainer")));
        }
        if (element.hasAttribute("optionsEnum")) {
            ((WebFields.LookupFieldImpl) field).setOptionsEnum(classForName(element.getAttribute("optionsEnum")));
        }
        if (element.hasAttribute("datatype")) {
            ((WebFields.TextInputImpl) field).setDatatype(Datatypes.getNN(classForName(element.getAttribute("datatype"))));
        }
        InstanceContainerImpl<?> container = element.hasAttribute("dataContainer")
                ? frame.container(element.getAttribute("dataContainer")) : formContainer;
        if (element.hasAttribute("property")) {
            if (container == null) {
                throw new IllegalStateException("Field " + element.getAttribute("id") + " has a property but no data container");
            }
            String property = element.getAttribute("property");
            if (field instanceof WebFields.TextInputImpl && !element.hasAttribute("datatype")) {
                Class<?> type = propertyType(container.getEntityClass(), property, false);
                if (type != String.class) {
                    try {
                        ((WebFields.TextInputImpl) field).setDatatype(Datatypes.getNN(type));
                    } catch (IllegalArgumentException ignored) {
                        // no datatype: the value is set as it is
                    }
                }
            }
            if (!element.hasAttribute("caption")) {
                field.setCaption(propertyCaption(container.getEntityClass(), property));
            }
            field.bind(container, property);
        }
    }

    /** A screen action "id", or the action "actionId" of component "componentId" for "componentId.actionId". */
    protected Action findAction(Frame frame, String ref) {
        Action action;
        if (ref.contains(".")) {
            Component component = findComponent(frame, StringUtils.substringBefore(ref, "."));
            String actionId = StringUtils.substringAfter(ref, ".");
            action = component instanceof ListComponent ? ((ListComponent<?>) component).getAction(actionId)
                    : component instanceof PickerField ? ((PickerField<?>) component).getAction(actionId) : null;
        } else {
            action = frame.root instanceof WebContainers.WindowImpl ? ((WebContainers.WindowImpl) frame.root).getAction(ref) : null;
        }
        if (action == null) {
            throw new IllegalStateException("No action " + ref + " in " + frame.controller.getClass().getName());
        }
        return action;
    }

    protected Component findComponent(Frame frame, String id) {
        Component component = frame.root.getComponent(id);
        if (component == null) {
            throw new IllegalStateException("No component " + id + " in " + frame.controller.getClass().getName());
        }
        return component;
    }

    /** Sets each attribute through the component's setter of that name (String, boolean, number or enum). */
    protected void applyAttributes(Frame frame, Element element, Component component, String... handled) {
        List<String> skip = new ArrayList<>(List.of(handled));
        skip.add("id");
        if (element.hasAttribute("id")) {
            component.setId(element.getAttribute("id"));
        }
        for (String name : attributeNames(element)) {
            if (skip.contains(name)) {
                continue;
            }
            String value = element.getAttribute(name);
            Method setter = null;
            for (Method m : component.getClass().getMethods()) {
                if (m.getName().equals("set" + StringUtils.capitalize(name)) && m.getParameterCount() == 1 && !m.isBridge()) {
                    setter = m;
                }
            }
            if (setter == null) {
                throw new IllegalStateException("Unknown attribute " + name + " of " + element.getTagName() + " " + element.getAttribute("id"));
            }
            Class<?> type = setter.getParameterTypes()[0];
            Object argument;
            if (type == boolean.class || type == Boolean.class) {
                argument = Boolean.parseBoolean(value);
            } else if (type == int.class || type == Integer.class) {
                argument = Integer.valueOf(value);
            } else if (type == double.class || type == Double.class) {
                argument = Double.valueOf(value);
            } else if (type.isEnum()) {
                argument = enumValue(type, value);
            } else {
                argument = frame.text(value);
            }
            invoke(setter, component, argument);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class type, String value) {
        return Enum.valueOf(type, value);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected void wire(Frame frame) {
        Object controller = frame.controller;
        for (Class<?> c = controller.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class) && !Modifier.isStatic(field.getModifiers())) {
                    inject(frame, field);
                }
            }
        }
        for (Method method : ReflectionUtils.getUniqueDeclaredMethods(controller.getClass(), m -> !m.isBridge() && !m.isSynthetic())) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null) {
                subscribe(frame, method, subscribe);
            }
            Install install = method.getAnnotation(Install.class);
            if (install != null) {
                install(frame, method, install);
            }
        }
    }

    protected void inject(Frame frame, Field field) {
        Class<?> type = field.getType();
        String name = field.getName();
        Object value;
        if (type == Logger.class) {
            value = LoggerFactory.getLogger(frame.controller.getClass());
        } else if (type == MessageBundle.class) {
            value = new MessageBundle(messages, frame.controller.getClass().getPackage().getName());
        } else if (type == DataContext.class) {
            value = frame.data.getDataContext();
        } else if (ScreenFragment.class.isAssignableFrom(type)) {
            value = frame.fragments.get(name);
        } else if (Component.class.isAssignableFrom(type)) {
            value = frame.root.getComponent(name);
        } else if (InstanceContainer.class.isAssignableFrom(type)) {
            value = frame.data.getContainer(name);
        } else if (DataLoader.class.isAssignableFrom(type)) {
            value = frame.data.getLoader(name);
        } else if (type == UserSession.class) {
            value = userSessionSource.getUserSession();
        } else {
            value = applicationContext.getBean(type);
        }
        if (!type.isInstance(value)) {
            throw new IllegalStateException("Cannot inject " + field + ": found " + value);
        }
        ReflectionUtils.makeAccessible(field);
        ReflectionUtils.setField(field, frame.controller, value);
    }

    protected void subscribe(Frame frame, Method method, Subscribe subscribe) {
        String id = !subscribe.id().isEmpty() ? subscribe.id() : subscribe.value();
        Class<?> eventType = method.getParameterCount() == 0 ? Object.class : method.getParameterTypes()[0];
        Consumer<Object> handler = event -> invoke(method, frame.controller, method.getParameterCount() == 0 ? new Object[0] : new Object[]{event});
        Object target;
        if (subscribe.target() == Target.DATA_CONTAINER) {
            target = frame.container(id);
        } else if (subscribe.target() != Target.COMPONENT) {
            throw new IllegalStateException("Cannot subscribe to " + subscribe.target() + ": " + method);
        } else if (id.isEmpty()) {
            target = frame.controller;
        } else if (id.contains(".") || eventType == Object.class || eventType == Action.ActionPerformedEvent.class
                && frame.root instanceof WebContainers.WindowImpl && ((WebContainers.WindowImpl) frame.root).getAction(id) != null) {
            target = findAction(frame, id);
        } else {
            target = findComponent(frame, id);
        }
        if (target instanceof BaseAction) {
            ((BaseAction) target).addActionPerformedListener(handler::accept);
        } else if (target instanceof HasEvents) {
            ((HasEvents) target).getEventHub().subscribe(eventType, handler);
        } else {
            throw new IllegalStateException("Cannot subscribe to " + id + ": " + method);
        }
    }

    /** Hands the method, as the setter's functional interface, to set&lt;Subject&gt; of the target. */
    protected void install(Frame frame, Method method, Install install) {
        String subject = !install.subject().isEmpty() ? install.subject() : method.getName();
        Object target;
        if (install.target() == Target.DATA_CONTEXT) {
            target = frame.data.getDataContext();
        } else if (install.target() == Target.DATA_CONTAINER) {
            target = frame.container(install.to());
        } else if (frame.data.getLoader(install.to()) != null) {
            target = frame.data.getLoader(install.to());
        } else {
            target = findComponent(frame, install.to());
        }
        Method setter = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals("set" + StringUtils.capitalize(subject)) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface()) {
                setter = m;
            }
        }
        if (setter == null) {
            throw new IllegalStateException("Cannot install " + subject + " into " + target + ": " + method);
        }
        Class<?> functionalInterface = setter.getParameterTypes()[0];
        Object function = Proxy.newProxyInstance(functionalInterface.getClassLoader(), new Class<?>[]{functionalInterface},
                (proxy, m, args) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == args[0]
                                : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : method.toString();
                    }
                    return invoke(method, frame.controller, args == null ? new Object[0] : args);
                });
        invoke(setter, target, function);
    }
}
