// Part of the stand-in backend server (see StubServer): accounts and the tokens it issues, profiles
// and avatars, posts, comments and the messages a comment leaves for the post's author.
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Community {
	/** Token lifetime; the app adds expires_in to a millisecond clock, so it is sent in ms. */
	static final long TOKEN_MS = 30L * 24 * 3600 * 1000;
	static final int PAGE = 10;

	static final class User {
		long id;
		String name, password, nickname, gender, modelId, pushUser, pushChannel;
		boolean social;
		byte[] avatar;
		int avatarVersion;
	}

	static final class Post {
		long id, time;
		User author;
		String content, modelId;
		boolean anonymous;
		byte[] image;
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static final class Comment {
		long id, time;
		User author;
		Post post;
		String content, modelId;
	}

	private final String base;
	private final Catalog catalog;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, Long> expiry = new HashMap<String, Long>();
	private final List<Post> posts = new ArrayList<Post>(); // newest first
	private final List<Comment> comments = new ArrayList<Comment>(); // newest first
	private long nextId = 1;

	Community(String base, Catalog catalog) {
		this.base = base;
		this.catalog = catalog;
	}

	User userForToken(String token) {
		Long until = expiry.get(token);
		return until == null || until < System.currentTimeMillis() ? null : tokens.get(token);
	}

	// ---- accounts ----

	/** OAuth2 password grant; social accounts accept any password. */
	JsonObject token(String authorization, String grantType, String name, String password) {
		if (!StubServer.CLIENT.equals(authorization))
			return err(401, "客户端认证失败");
		if (!"password".equals(grantType))
			return err(400, "不支持的授权方式");
		User u = name == null ? null : users.get(name.trim());
		if (u == null || !u.social && !u.password.equals(password))
			return err(400, "用户名或密码错误");
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		expiry.put(t, System.currentTimeMillis() + TOKEN_MS);
		JsonObject c = new JsonObject();
		c.addProperty("access_token", t);
		c.addProperty("token_type", "Bearer");
		c.addProperty("expires_in", TOKEN_MS);
		c.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		c.addProperty("scope", "read write");
		return ok(c);
	}

	private User create(String name, String password, String modelId, boolean social) {
		User u = new User();
		u.id = nextId++;
		u.name = name;
		u.password = password;
		u.modelId = modelId;
		u.social = social;
		users.put(name, u);
		return u;
	}

	JsonObject register(String email, String password, String modelId) {
		if (empty(email) || empty(password))
			return err(400, "邮箱和密码不能为空");
		if (!email.contains("@"))
			return err(400, "邮箱格式不正确");
		if (users.containsKey(email.trim()))
			return err(409, "该邮箱已注册");
		create(email.trim(), password, modelId, false);
		return ok(null, "注册成功");
	}

	/** Social sign-up: {code, message}, message "已注册" when the openid is known already. */
	JsonObject socialReg(String openid, String modelId) {
		JsonObject o = new JsonObject();
		boolean bad = empty(openid), known = !bad && users.containsKey(openid.trim());
		if (!bad && !known)
			create(openid.trim(), null, modelId, true);
		o.addProperty("error", bad);
		o.addProperty("code", bad ? 400 : 200);
		o.addProperty("message", bad ? "openid不能为空" : known ? "已注册" : "注册成功");
		return o;
	}

	JsonObject updateProfile(User u, String nickname, String gender, String modelId) {
		if (empty(nickname))
			return err(400, "昵称不能为空");
		if (!"男".equals(gender) && !"女".equals(gender))
			return err(400, "请选择性别");
		u.nickname = nickname.trim();
		u.gender = gender;
		if (!empty(modelId))
			u.modelId = modelId;
		return ok(null, "修改成功");
	}

	JsonObject updateAvatar(User u, byte[] image) {
		if (image == null || image.length == 0)
			return err(400, "请选择头像");
		u.avatar = image;
		u.avatarVersion++;
		return ok(null, "上传成功");
	}

	JsonObject bindPush(User u, String pushUser, String channel, String deviceType) {
		if (empty(channel))
			return err(400, "channel_id不能为空");
		u.pushUser = pushUser;
		u.pushChannel = channel;
		return ok(null);
	}

	/** The profile of user_id when given, else of the signed-in user. */
	JsonObject profile(User me, String userId) {
		User u = me;
		if (!empty(userId)) {
			u = null;
			for (User x : users.values())
				if (String.valueOf(x.id).equals(userId.trim()))
					u = x;
		}
		return u == null ? err(404, "用户不存在") : ok(author(u, true));
	}

	private JsonObject author(User u, boolean counts) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("nickname", u.nickname);
		o.addProperty("gender", u.gender);
		if (u.avatar != null) {
			String url = base + "/media/avatar/" + u.id + ".jpg?v=" + u.avatarVersion;
			o.addProperty("avatar_small", url);
			o.addProperty("avatar_middle", url);
			o.addProperty("avatar_large", url);
		}
		if (counts) {
			int p = 0, c = 0;
			for (Post x : posts)
				if (x.author == u)
					p++;
			for (Comment x : comments)
				if (x.author == u)
					c++;
			o.addProperty("post_count", p);
			o.addProperty("comment_count", c);
			o.addProperty("message_count", messagesFor(u).size());
		}
		return o;
	}

	byte[] image(String kind, long id) {
		if (kind.equals("avatar")) {
			for (User u : users.values())
				if (u.id == id)
					return u.avatar;
		} else {
			for (Post p : posts)
				if (p.id == id)
					return p.image;
		}
		return null;
	}

	// ---- posts and comments ----

	private JsonObject remark(Post p) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		if (p.anonymous) {
			JsonObject a = new JsonObject();
			a.addProperty("nickname", "匿名车主");
			o.add("author", a);
		} else
			o.add("author", author(p.author, false));
		o.addProperty("comment_count", p.comments.size());
		o.addProperty("content", p.content);
		o.addProperty("group", catalog.group(p.modelId));
		o.addProperty("series", catalog.seriesName(p.modelId));
		if (p.image != null) {
			String url = base + "/media/post/" + p.id + ".jpg";
			o.addProperty("image_small", url);
			o.addProperty("image_middle", url);
			o.addProperty("image_large", url);
		}
		o.addProperty("is_anonymous", p.anonymous);
		o.addProperty("post_time", StubServer.time(p.time));
		return o;
	}

	/** A comment in the post shape; post and post_id name the commented post. */
	private JsonObject remark(Comment c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.add("author", author(c.author, false));
		o.addProperty("comment_count", 0);
		o.addProperty("content", c.content);
		o.addProperty("group", catalog.group(c.modelId));
		o.addProperty("series", catalog.seriesName(c.modelId));
		o.addProperty("is_anonymous", false);
		o.addProperty("post", c.post.id);
		o.addProperty("post_id", c.post.id);
		o.addProperty("post_time", StubServer.time(c.time));
		return o;
	}

	private Post find(String id) {
		for (Post p : posts)
			if (String.valueOf(p.id).equals(id == null ? null : id.trim()))
				return p;
		return null;
	}

	JsonObject post(User u, String content, String anonymous, String modelId, byte[] image) {
		if (empty(content))
			return err(400, "内容不能为空");
		Post p = new Post();
		p.id = nextId++;
		p.time = System.currentTimeMillis();
		p.author = u;
		p.content = content.trim();
		p.modelId = empty(modelId) ? u.modelId : modelId;
		p.anonymous = "1".equals(anonymous) || "true".equals(anonymous);
		p.image = image != null && image.length > 0 ? image : null;
		posts.add(0, p);
		return ok(page(List.of(p), 1, PAGE, this::remark), "发表成功");
	}

	/** All posts, or those about one car model, newest first. */
	JsonObject posts(String modelId, int page) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts)
			if (modelId == null || modelId.equals(p.modelId))
				l.add(p);
		return ok(page(l, page, PAGE, this::remark));
	}

	JsonObject userPosts(User u, int page) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts)
			if (p.author == u)
				l.add(p);
		return ok(page(l, page, PAGE, this::remark));
	}

	JsonObject postDetail(String id) {
		Post p = find(id);
		return p == null ? err(404, "帖子不存在") : ok(remark(p));
	}

	JsonObject comments(String postId, int page) {
		Post p = find(postId);
		return p == null ? err(404, "帖子不存在") : ok(page(p.comments, page, PAGE, this::remark));
	}

	JsonObject userComments(User u, int page) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.author == u)
				l.add(c);
		return ok(page(l, page, PAGE, this::remark));
	}

	JsonObject comment(User u, String postId, String content, String modelId) {
		Post p = find(postId);
		if (p == null)
			return err(404, "帖子不存在");
		if (empty(content))
			return err(400, "评论内容不能为空");
		Comment c = new Comment();
		c.id = nextId++;
		c.time = System.currentTimeMillis();
		c.author = u;
		c.post = p;
		c.content = content.trim();
		c.modelId = empty(modelId) ? u.modelId : modelId;
		p.comments.add(0, c);
		comments.add(0, c);
		return ok(page(List.of(c), 1, PAGE, this::remark), "评论成功");
	}

	/** The comments others left on the user's posts: the user's messages, newest first. */
	private List<Comment> messagesFor(User u) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.post.author == u && c.author != u)
				l.add(c);
		return l;
	}

	JsonObject messages(User u, int page) {
		return ok(page(messagesFor(u), page, PAGE, c -> {
			JsonObject m = new JsonObject();
			m.add("user_from", author(c.author, false));
			m.add("comment", remark(c));
			m.addProperty("post_time", StubServer.time(c.time));
			return m;
		}));
	}

	/** The most-commented post about the model (or of all posts when it has none); null if none. */
	JsonObject hot(String modelId) {
		Post best = null;
		for (int pass = 0; pass < 2 && best == null; pass++)
			for (Post p : posts)
				if ((pass == 1 || p.modelId != null && p.modelId.equals(modelId))
						&& (best == null || p.comments.size() > best.comments.size()))
					best = p;
		return best == null ? null : remark(best);
	}
}
