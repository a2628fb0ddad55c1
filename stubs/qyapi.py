# Stand-in for the 企业微信 server API and the 万店掌 user update (at /wdz).
import http.server, json, sys, uuid
from urllib.parse import parse_qsl

tokens, live, parent, member = set(), set(), {1: 0, 2: 1}, {'11': 1, '12': 2}
new = lambda kept: kept.add(v := uuid.uuid4().hex) or v


def answer(op, q, b, cookie):
    if op == 'wdz' and cookie:
        return print('stored', b['id'], b['userName'], flush=True) or {}
    if op == 'gettoken':
        return {'access_token': new(tokens)} if q == {'corpid': 'corp', 'corpsecret': 'secret'} else 40001
    if q.get('access_token') not in tokens:
        return 40014
    d = int(q.get('id', q.get('department_id', 1)))
    tree = [k for k in parent if d in (k, parent[k])]
    if op == 'department/list':
        return {'department': [{'id': k} for k in tree]} if tree else 60123
    if op == 'user/list':
        return {'userlist': [{'userid': k} for k in member if member[k] in (tree if q['fetch_child'] == '1' else [d])]}
    if op == 'user/get':
        return {'userid': q['userid']} if q['userid'] in member else 60111
    if op == 'user/getuserinfo':
        return {'UserId': '11'} if q['code'] == 'code11' else 40029
    if op == 'message/send':
        return {'msgid': new(live), 'response_code': 'template_card' in b and new(live)}
    v = b.get('msgid', b.get('response_code'))
    return live.remove(v) or {} if v in live else 40009


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path, _, query = self.path.replace('/cgi-bin', '').partition('?')
        body = json.loads(self.rfile.read(int(self.headers['Content-Length'] or 0)) or '{}')
        r = answer(path[1:], dict(parse_qsl(query)), body, self.headers['Cookie'])
        self.wfile.write(b'HTTP/1.0 200 OK\r\n\r\n' + json.dumps({'errcode': r} if type(r) is int else r | {'errcode': 0}).encode())

    do_POST = do_GET


server = http.server.HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
print(server.server_port, flush=True)
server.serve_forever()
