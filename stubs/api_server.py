"""Stand-in for the app's backend API, used by tests and local runs.

Python 3 standard library only; all data lives in memory (seeded at start) and every reply is computed from it.
Run: python3 stubs/api_server.py --port N   (binds 127.0.0.1, prints "ready <port>" once listening; N=0 picks a port)
The app's base URL is http://127.0.0.1:N/v3; paths are served under /v3/ (and without the prefix):
  check.php?str=X          -> success_X
  api.php?_action=...      -> JSON envelope {status, code, result, message, data}; params from query + POST body
  sbs.php?tk=<sub_token>   -> proxy config YAML built from the user's plan (403 when the token or plan is not valid)
  pay.php                  -> payment gateway stand-in: GET shows the amount and answers UNPAID; only an explicit
                              POST with trade_no and confirm=1 (a test's own call) marks the order paid.
"""
import argparse
import calendar
import json
import math
import random
import re
import secrets
import string
import sys
import threading
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

GB = 1 << 30
LOCK = threading.RLock()
PERIODS = {"month": 1, "quarter": 3, "half_year": 6, "year": 12, "two_year": 24, "three_year": 36}
WHITELIST = ["example.com", "gmail.com", "qq.com"]
PAYMENT_METHODS = [{"id": 1, "name": "Alipay", "handling_fee_fixed": 0, "handling_fee_percent": 2.5},
                   {"id": 2, "name": "USDT", "handling_fee_fixed": "1.00", "handling_fee_percent": "0"}]
WITHDRAW_METHODS = ["Alipay", "USDT"]
COMMISSION_PERCENT = 20


def now():
    return datetime.now().replace(microsecond=0)


def ts(d):
    return d.strftime("%Y-%m-%d %H:%M:%S")


def yuan(c):
    return round(c / 100, 2)


def add_months(d, n):
    y, m = divmod(d.month - 1 + n, 12)
    y += d.year
    return d.replace(year=y, month=m + 1, day=min(d.day, calendar.monthrange(y, m + 1)[1]))


class ApiError(Exception):
    def __init__(self, message, status=500, data=None):
        super().__init__(message)
        self.status, self.data = status, data or {}


def plan(pid, name, gb, method, prices, reset, content):
    return {"id": pid, "name": name, "transfer_enable": gb, "reset_traffic_method": method,
            "prices": prices, "reset": reset, "content": content}


PLANS = {p["id"]: p for p in [
    plan(1, "Basic 100G", 100, 0, {"month": 1500, "quarter": 4000, "half_year": 7500, "year": 14000}, 1000,
         "<p>100 GB per month</p><p>4 regions, 2 devices</p>"),
    plan(2, "Pro 300G", 300, 0, {"month": 3000, "quarter": 8500, "year": 30000}, 2000,
         "<p>300 GB per month</p><p>All regions, 5 devices</p>"),
    plan(3, "Traffic 500G", 500, 2, {"year": 9900}, 3000, "<p>500 GB one-time traffic</p><p>Valid for one year</p>"),
]}

# ---- in-memory store
USERS, TOKENS, ORDERS, TICKETS, LEGACY, VERIFIED = {}, {}, {}, {}, {}, {}
SEQ = {"user": 0, "order": 0, "ticket": 0, "msg": 0}


def next_id(kind):
    SEQ[kind] += 1
    return SEQ[kind]


def add_user(email, password, balance=0, inviter=None):
    uid = next_id("user")
    USERS[uid] = {"id": uid, "email": email, "password": password, "username": email.split("@")[0], "plan_id": 0,
                  "expire": None, "used": 0, "balance": balance, "commission": 0, "waiting": 0, "earned": 0,
                  "invite_code": "", "inviter": inviter, "sub_token": secrets.token_hex(16), "enabled": True}
    return USERS[uid]


def add_order(u, plan_id, price_type, created=None, status=0):
    p = PLANS[plan_id]
    price = p["reset"] if price_type == "reset" else p["prices"][price_type]
    bal = min(u["balance"], price) if status == 0 else 0
    created = created or now()
    tn = created.strftime("%Y%m%d%H%M%S") + "%04d" % random.randint(0, 9999)
    ORDERS[tn] = {"id": next_id("order"), "uid": u["id"], "trade_no": tn, "plan_id": plan_id, "price_type": price_type,
                  "month_num": PERIODS.get(price_type, 0), "price": price, "balance_amount": bal,
                  "total_amount": price - bal, "status": status, "create_time": ts(created)}
    return ORDERS[tn]


def add_ticket(u, subject, message, created=None):
    t = created or now()
    tid = next_id("ticket")
    TICKETS[tid] = {"id": tid, "uid": u["id"], "subject": subject, "status": 0, "create_time": ts(t), "messages": []}
    add_message(TICKETS[tid], message, True, t)
    return TICKETS[tid]


def add_message(ticket, text, is_me, t=None):
    ticket["messages"].append({"id": next_id("msg"), "message": text, "is_me": is_me, "create_time": ts(t or now())})


def seed():
    t = now()
    demo = add_user("demo@example.com", "demo12345", balance=5000)
    demo.update(plan_id=1, expire=t + timedelta(days=20), used=85 * GB, commission=1250, earned=1250,
                invite_code="DEMO01")
    add_order(demo, 1, "month", t - timedelta(days=10), status=1)
    add_order(demo, 2, "month", t - timedelta(days=3), status=2)
    tk = add_ticket(demo, "Cannot connect", "The app cannot connect since this morning.", t - timedelta(days=5))
    add_message(tk, "Please run Repair in Settings and try again.", False, t - timedelta(days=5, hours=-2))
    tk["status"] = 1
    add_user("fresh@example.com", "fresh12345", balance=20000, inviter=demo["id"])
    add_user("expired@example.com", "expired12345").update(plan_id=1, expire=t - timedelta(days=1))
    add_user("runout@example.com", "runout12345").update(plan_id=3, expire=t + timedelta(days=300), used=500 * GB)
    LEGACY["old@example.com"] = {"email": "old@example.com", "password": "old12345", "account": "old_user"}


# ---- derived data
def price_item(p, ptype):
    m = PERIODS.get(ptype, 0)
    c = p["reset"] if ptype == "reset" else p["prices"][ptype]
    mp = p["prices"].get("month")
    return {"type": ptype, "price_format": yuan(c), "price_avg": round(c / 100 / (30 * m), 2) if m else 0,
            "price_save": yuan(mp * m - c) if mp and m else 0, "month_num": m}


def plan_info(p, types=None):
    types = list(p["prices"]) if types is None else types
    return {"id": p["id"], "name": p["name"], "content_show": p["content"], "content": p["content"],
            "transfer_enable": p["transfer_enable"], "reset_traffic_method": p["reset_traffic_method"],
            "price_list": [price_item(p, t) for t in types]}


def plan_state(u):
    """(plan, expired, runout) of the user's plan, or None without a plan."""
    p = PLANS.get(u["plan_id"]) if u else None
    if not p:
        return None
    return p, u["expire"] < now(), u["used"] >= p["transfer_enable"] * GB


def plan_fields(u):
    st = plan_state(u)
    if not st:
        return {"plan_id": 0, "plan_name": "", "is_plan_expire": False, "is_plan_runout": False}
    p, expired, runout = st
    total, t = p["transfer_enable"] * GB, now()
    if p["reset_traffic_method"] == 2:
        reset = "-"
    else:
        reset = ts(add_months(t.replace(day=1, hour=0, minute=0, second=0), 1))
    return {"plan_id": p["id"], "plan_name": p["name"], "is_plan_expire": expired, "is_plan_runout": runout,
            "plan_expire_date": ts(u["expire"]),
            "plan_expire_day": 0 if expired else math.ceil((u["expire"] - t).total_seconds() / 86400),
            "plan_reset_time": reset, "plan_used_rate": min(100, round(u["used"] * 100 / total)),
            "plan_data_used": "%.2f GB" % (u["used"] / GB), "plan_data_total": "%.2f GB" % (total / GB)}


def unpaid_order(u):
    return next((o for o in ORDERS.values() if o["uid"] == u["id"] and o["status"] == 0), None)


def nopay_fields(u):
    o = unpaid_order(u)
    return {"nopay_order_id": o["id"] if o else 0, "nopay_trade_no": o["trade_no"] if o else ""}


def ticket_reply_state(t):
    return 1 if t["messages"] and not t["messages"][-1]["is_me"] else 0


def version_info(base):
    return {"alert_version_code": 100, "client_download_url": base + "/download.html",
            "download_url": base + "/download.html", "latest_version_name": "1.0.0", "latest_version_code": 100}


def fee_cents(method, amount):
    return int(round(float(method["handling_fee_fixed"]) * 100 + amount * float(method["handling_fee_percent"]) / 100))


def mark_paid(o):
    """Deducts the balance part, applies the plan to the user and credits the inviter's commission."""
    u, t = USERS[o["uid"]], now()
    u["balance"] -= o["balance_amount"]
    o["status"] = 1
    if o["price_type"] == "reset":
        u["used"] = 0
    else:
        same = u["plan_id"] == o["plan_id"] and u["expire"] is not None and u["expire"] > t
        if not same:
            u["used"] = 0
        u["expire"] = add_months(u["expire"] if same else t, o["month_num"])
        u["plan_id"] = o["plan_id"]
    inviter = USERS.get(u["inviter"])
    if inviter:
        c = round(o["price"] * COMMISSION_PERCENT / 100)
        inviter["commission"] += c
        inviter["earned"] += c


# ---- api actions
ACTIONS = {}


def action(*names, auth=True):
    def deco(fn):
        for n in names:
            ACTIONS[n] = (fn, auth)
        return fn
    return deco


def num(r, key, default=0):
    try:
        return int(r.p.get(key) or default)
    except ValueError:
        raise ApiError("invalid " + key)


def own_order(r):
    o = ORDERS.get(r.p.get("trade_no", ""))
    if not o or o["uid"] != r.user["id"]:
        raise ApiError("order not found")
    return o


def own_ticket(r):
    t = TICKETS.get(num(r, "id"))
    if not t or t["uid"] != r.user["id"]:
        raise ApiError("ticket not found")
    return t


def user_by_email(email):
    return next((u for u in USERS.values() if u["email"] == email), None)


@action("config_getConfig", auth=False)
def config_get(r):
    return {"email_whitelist_suffix": WHITELIST}


@action("passport_register", auth=False)
def register(r):
    email, pw, code = r.p.get("email", "").strip().lower(), r.p.get("password", ""), r.p.get("invite_code", "").strip()
    m = re.fullmatch(r"[a-z0-9._%+-]+@([a-z0-9.-]+)", email)
    if not m:
        raise ApiError("invalid email address")
    if m.group(1) not in WHITELIST:
        raise ApiError("email suffix not allowed")
    if user_by_email(email):
        raise ApiError("email already registered")
    if len(pw) < 8:
        raise ApiError("password must be at least 8 characters")
    inviter = None
    if code:
        inviter = next((u for u in USERS.values() if u["invite_code"] == code.upper()), None)
        if not inviter:
            raise ApiError("invalid invite code")
    u = add_user(email, pw, inviter=inviter["id"] if inviter else None)
    return {"email": u["email"]}


@action("passport_login", auth=False)
def login(r):
    u = user_by_email(r.p.get("email", "").strip().lower())
    if not u or u["password"] != r.p.get("password", ""):
        raise ApiError("wrong email or password")
    if not u["enabled"]:
        raise ApiError("account disabled")
    token = secrets.token_hex(16)
    TOKENS[token] = u["id"]
    return {"email": u["email"], "auth_token": token, "sub_token": u["sub_token"]}


@action("passport_logout")
def logout(r):
    TOKENS.pop(r.token, None)
    return {}


def verified_legacy(r):
    email = r.p.get("email", "").strip().lower()
    if email not in LEGACY or VERIFIED.get(email, datetime.min) < now():
        raise ApiError("please log in with the old account first")
    return LEGACY[email]


@action("passport_update_login", auth=False)
def update_login(r):
    old = LEGACY.get(r.p.get("email", "").strip().lower())
    if not old or old["password"] != r.p.get("password", ""):
        raise ApiError("wrong email or password")
    VERIFIED[old["email"]] = now() + timedelta(minutes=10)
    return {"email": old["email"]}


@action("passport_update_check", auth=False)
def update_check(r):
    old = verified_legacy(r)
    u = user_by_email(old["email"])
    data = {"account": old["account"], "enabled": 1 if u and u["enabled"] else 0}
    if "moved" in old:
        data["moveState"] = old["moved"]
    return data


@action("passport_update_move", auth=False)
def update_move(r):
    old = verified_legacy(r)
    u = user_by_email(old["email"]) or add_user(old["email"], old["password"])
    u["enabled"] = True
    old["moved"] = ts(now())
    return {"email": old["email"], "moveState": old["moved"]}


@action("client_getHomePageData", "home/page_data", auth=False)
def home_page(r):
    u, b = r.user, r.base
    data = {"notice": {"title": "Welcome"},
            "banner_list": [{"img_url": "%s/static/banner%d.png" % (b, i)} for i in (1, 2)],
            "reg_text": "Register now: new accounts can buy a plan in one minute.", "news_list": [],
            "balance": "%.2f" % yuan(u["balance"]) if u else "0.00",
            "kefu_text": "Online support: 09:00-23:00", "kefu_url": b + "/kefu.html?email=$email",
            "client_version_info": version_info(b)}
    data.update(plan_fields(u))
    if u:
        data["news_list"] = [{"title": "New nodes added in Japan", "color": "#FF0000"},
                             {"title": "Maintenance on Sunday 02:00-03:00", "color": "#333333"}]
    return data


@action("client_getUserPageData")
def user_page(r):
    u = r.user
    open_t = [t for t in TICKETS.values() if t["uid"] == u["id"] and t["status"] == 0]
    data = {"username": u["username"], "email": u["email"], "avatar_url": "", "balance_symbol": "¥",
            "account_balance": yuan(u["balance"]), "commission_balance": yuan(u["commission"]),
            "ticket_status": (2 if ticket_reply_state(open_t[-1]) else 1) if open_t else 0,
            "client_version_info": version_info(r.base)}
    data.update(plan_fields(u))
    data.update(nopay_fields(u))
    return data


@action("plan_getList", auth=False)
def plan_list(r):
    return {"list": [plan_info(p) for p in PLANS.values()]}


@action("navigate_getData", auth=False)
def navigate(r):
    sites = [("google", "Google", "Search the web", "https://www.google.com", False),
             ("bing", "Bing", "", "https://www.bing.com", False),
             ("youtube", "YouTube", "Videos", "https://www.youtube.com", False),
             ("netflix", "Netflix", "Films and series", "https://www.netflix.com", True)]
    return {"icon_url": r.base + "/static/icons/",
            "group_list": [{"name": "Search", "describe": "Search engines", "site_keys": ["google", "bing"]},
                           {"name": "Video", "describe": "Video sites", "site_keys": ["youtube", "netflix"]}],
            "site_list": [dict(zip(("key", "name", "brief", "link", "detail"), s)) for s in sites]}


def cart_plan(r):
    """(plan, price types on offer, page_type) for cart/createOrder; reset only for the user's valid current plan."""
    pid, ptype, u = num(r, "plan_id"), r.p.get("price_type", ""), r.user
    if ptype == "reset" and not pid:
        pid = u["plan_id"]
    p = PLANS.get(pid) if pid else next(iter(PLANS.values()))
    if not p:
        raise ApiError("plan not found")
    if ptype == "reset":
        st = plan_state(u)
        if u["plan_id"] != p["id"] or st[1]:
            raise ApiError("only a valid current plan can reset its traffic")
        return p, ["reset"], "reset"
    if ptype and ptype not in p["prices"]:
        raise ApiError("price type not available")
    return p, list(p["prices"]), "renew" if u["plan_id"] == p["id"] else "new"


@action("cart_getPageData")
def cart_page(r):
    p, types, page_type = cart_plan(r)
    data = {"page_type": page_type, "plan_info": plan_info(p, types), "payment_method": PAYMENT_METHODS,
            "user_account_balance": yuan(r.user["balance"])}
    data.update(nopay_fields(r.user))
    return data


@action("order_createOrder")
def create_order(r):
    if unpaid_order(r.user):
        raise ApiError("you have an unpaid order: pay or cancel it first")
    p, types, _ = cart_plan(r)
    ptype = r.p.get("price_type", "")
    if ptype not in types:
        raise ApiError("price type not available")
    o = add_order(r.user, p["id"], ptype)
    return {"trade_no": o["trade_no"], "order_id": o["id"]}


@action("order_payOrder")
def pay_order(r):
    o = own_order(r)
    if o["status"] != 0:
        raise ApiError("order is not waiting for payment")
    if o["total_amount"] == 0:
        if r.user["balance"] < o["balance_amount"]:
            raise ApiError("insufficient balance")
        mark_paid(o)
        return {"is_paied": True, "pay_url": ""}
    mid = num(r, "payment_method", r.p.get("payment_method_id") or 0)
    if not any(m["id"] == mid for m in PAYMENT_METHODS):
        raise ApiError("please choose a payment method")
    return {"is_paied": False, "pay_url": "%s/pay.php?trade_no=%s&method=%d" % (r.base, o["trade_no"], mid)}


@action("order_cancelOrder")
def cancel_order(r):
    o = own_order(r)
    if o["status"] != 0:
        raise ApiError("order is not waiting for payment")
    o["status"] = 2
    return {"trade_no": o["trade_no"]}


def order_item(o):
    keys = ("id", "trade_no", "plan_id", "price_type", "month_num", "total_amount", "balance_amount", "status",
            "create_time")
    return dict({k: o[k] for k in keys}, plan_name=PLANS[o["plan_id"]]["name"])


@action("order_getList")
def order_list(r):
    mine = [o for o in ORDERS.values() if o["uid"] == r.user["id"]]
    return {"list": [order_item(o) for o in sorted(mine, key=lambda o: -o["id"])]}


@action("order_getDetail")
def order_detail(r):
    o = own_order(r)
    p = PLANS[o["plan_id"]]
    return {"order_info": order_item(o), "plan_info": plan_info(p, []), "price_info": price_item(p, o["price_type"]),
            "payment_method": PAYMENT_METHODS, "user_account_balance": yuan(r.user["balance"])}


@action("invite_getData")
def invite_data(r):
    u = r.user
    code = u["invite_code"]
    return {"current_money": yuan(u["commission"]),
            "user_reg_num": sum(x["inviter"] == u["id"] for x in USERS.values()),
            "order_ratio": "%d%%" % COMMISSION_PERCENT, "ratio_level": "Level 1",
            "waiting_money": "%.2f" % yuan(u["waiting"]), "total_money": "%.2f" % yuan(u["earned"]),
            "invite_code": code, "invite_url": "%s/register.html?code=%s" % (r.base, code) if code else "",
            "withdraw_methods": WITHDRAW_METHODS}


@action("invite_createCode")
def invite_code(r):
    while not r.user["invite_code"]:
        code = "".join(random.choice(string.ascii_uppercase + string.digits) for _ in range(6))
        if not any(x["invite_code"] == code for x in USERS.values()):
            r.user["invite_code"] = code
    return {"invite_code": r.user["invite_code"]}


@action("invite_transferMoney")
def invite_transfer(r):
    try:
        c = int(round(float(r.p.get("money", "")) * 100))
    except ValueError:
        raise ApiError("invalid amount")
    if c <= 0 or c > r.user["commission"]:
        raise ApiError("invalid amount")
    r.user["commission"] -= c
    r.user["balance"] += c
    return {"balance": yuan(r.user["balance"])}


@action("ticket_applyWithdraw")
def apply_withdraw(r):
    u, method, account = r.user, r.p.get("method", ""), r.p.get("account", "").strip()
    if method not in WITHDRAW_METHODS:
        raise ApiError("invalid withdraw method")
    if not account:
        raise ApiError("please enter the account")
    if u["commission"] <= 0:
        raise ApiError("no commission to withdraw")
    amount, u["commission"] = u["commission"], 0
    u["waiting"] += amount
    t = add_ticket(u, "Withdraw %.2f via %s" % (yuan(amount), method), "account: " + account)
    return {"id": t["id"]}


def ticket_item(t):
    return {"id": t["id"], "subject": t["subject"], "status": t["status"], "reply_status": ticket_reply_state(t),
            "create_time": t["create_time"], "update_time": t["messages"][-1]["create_time"]}


@action("ticket_getList")
def ticket_list(r):
    mine = [t for t in TICKETS.values() if t["uid"] == r.user["id"]]
    return {"list": [ticket_item(t) for t in sorted(mine, key=lambda t: -t["id"])]}


@action("ticket_createTicket")
def create_ticket(r):
    subject, message = r.p.get("subject", "").strip(), r.p.get("message", "").strip()
    if not subject or not message:
        raise ApiError("subject and message are required")
    if any(t["uid"] == r.user["id"] and t["status"] == 0 for t in TICKETS.values()):
        raise ApiError("you already have an open ticket")
    return {"id": add_ticket(r.user, subject, message)["id"]}


@action("ticket_getDetail")
def ticket_detail(r):
    t = own_ticket(r)
    return dict(ticket_item(t), message=t["messages"])


@action("ticket_sendReply")
def ticket_reply(r):
    t, message = own_ticket(r), r.p.get("message", "").strip()
    if t["status"] != 0:
        raise ApiError("ticket is closed")
    if not message:
        raise ApiError("message is required")
    add_message(t, message, True)
    return {"id": t["id"]}


@action("ticket_closeTicket")
def ticket_close(r):
    t = own_ticket(r)
    t["status"] = 1
    return {"id": t["id"]}


@action("user_changePassword")
def change_password(r):
    old, new = r.p.get("old_password", ""), r.p.get("new_password", "").strip()
    if old != r.user["password"]:
        raise ApiError("old password is wrong")
    if len(new) < 8:
        raise ApiError("password must be at least 8 characters")
    r.user["password"] = new
    return {}


@action("user_getSubscribe")
def get_subscribe(r):
    f = plan_fields(r.user)
    return {k: f[k] for k in ("plan_id", "is_plan_expire", "is_plan_runout")}


# ---- sbs.php / pay.php
def subscription(tk):
    """(yaml, userinfo header) for a sub_token with a valid plan, else None."""
    u = next((x for x in USERS.values() if tk and x["sub_token"] == tk), None)
    st = plan_state(u)
    if not st or st[1] or st[2]:
        return None
    p = st[0]
    names = ["%s-%s-01" % (p["name"].split()[0], region) for region in ("HK", "JP", "SG", "US")]
    lines = ["mixed-port: 7890", "allow-lan: false", "mode: rule", "log-level: info", "proxies:"]
    for i, n in enumerate(names):
        lines += ["  - name: %s" % n, "    type: ss", "    server: 127.0.0.1", "    port: %d" % (8388 + i),
                  "    cipher: aes-128-gcm", "    password: %s" % u["sub_token"][:16], "    udp: true"]
    lines += ["proxy-groups:", "  - name: TORBEZO", "    type: select", "    proxies:"]
    lines += ["      - " + n for n in names]
    lines += ["rules:", "  - DOMAIN-SUFFIX,local,DIRECT", "  - IP-CIDR,127.0.0.0/8,DIRECT", "  - MATCH,TORBEZO", ""]
    info = "upload=0; download=%d; total=%d; expire=%d" % (u["used"], p["transfer_enable"] * GB,
                                                           u["expire"].timestamp())
    return "\n".join(lines), info


def pay_page(method, p):
    o = ORDERS.get(p.get("trade_no", ""))
    if not o:
        return 404, "order not found"
    if method == "POST" and p.get("confirm") == "1":
        if o["status"] != 0:
            return 409, "order is not waiting for payment"
        if USERS[o["uid"]]["balance"] < o["balance_amount"]:
            return 409, "insufficient balance"
        mark_paid(o)
    m = next((m for m in PAYMENT_METHODS if str(m["id"]) == p.get("method", "")), None)
    fee = fee_cents(m, o["total_amount"]) if m and o["status"] == 0 else 0
    state = {0: "UNPAID", 2: "CANCELLED"}.get(o["status"], "PAID")
    return 200, "order %s\namount %.2f\nfee %.2f\n%s" % (o["trade_no"], yuan(o["total_amount"]), yuan(fee), state)


# ---- http
class Req:
    def __init__(self, p, base, token):
        self.p, self.base, self.token = p, base, token
        self.user = USERS.get(TOKENS.get(token)) if token else None


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def send(self, code, body, ctype="text/plain; charset=utf-8", headers=()):
        raw = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(raw)

    def params(self, query):
        p = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
        if self.command == "POST":
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
            p.update({k: v[-1] for k, v in parse_qs(body, keep_blank_values=True).items()})
        return p

    def handle_request(self):
        url = urlsplit(self.path)
        path = url.path[3:] if url.path.startswith("/v3/") else url.path
        p = self.params(url.query)
        base = "http://%s/v3" % self.headers.get("Host", "127.0.0.1")
        with LOCK:
            if path == "/check.php":
                return self.send(200, "success_" + p.get("str", ""))
            if path == "/api.php":
                body = json.dumps(self.api(p, base), ensure_ascii=False)
                return self.send(200, body, "application/json; charset=utf-8")
            if path == "/sbs.php":
                sub = subscription(p.get("tk", ""))
                if not sub:
                    return self.send(403, "forbidden")
                return self.send(200, sub[0], "text/yaml; charset=utf-8", [("subscription-userinfo", sub[1])])
            if path == "/pay.php":
                return self.send(*pay_page(self.command, p))
        self.send(404, "not found")

    def api(self, p, base):
        r = Req(p, base, self.headers.get("Authorization", "").strip())
        try:
            fn, auth = ACTIONS.get(p.get("_action", ""), (None, False))
            if not fn:
                raise ApiError("unknown action")
            if auth and not r.user:
                raise ApiError("please log in", 401, {"logout": True})
            data, status, message = fn(r), 200, "ok"
        except ApiError as e:
            data, status, message = e.data, e.status, str(e)
        except (ValueError, KeyError, TypeError) as e:
            data, status, message = {}, 500, "invalid request: %s" % e
        return {"status": status, "code": status, "result": status == 200, "message": message, "data": data}


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend API")
    ap.add_argument("--port", type=int, default=0)
    port = ap.parse_args().port
    seed()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("ready %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
